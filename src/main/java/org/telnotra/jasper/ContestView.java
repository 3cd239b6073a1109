/*
 * Shows one contest's details in a read-only Swing panel. It lays out a grid of centred captions
 * beside value labels, a disabled state selector, seven disabled region radio buttons and an Edit
 * button at the bottom. The constructor builds the layout once. set copies a ContestModel into the
 * widgets after reset has cleared them, and setEditListener lets the caller react to the Edit
 * button, the only enabled control.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class ContestView  extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    private final JLabel nameLbl = new JLabel(), dateLbl = new JLabel(), cityLbl = new JLabel(),
            directorLbl = new JLabel(), hostChapterLbl = new JLabel(), entryFeeLbl = new JLabel();
    
    private final States statesCb = new States();
    
    private final JButton editBtn = new JButton( "Edit" );
    
    /**
     * Indexed by the model's region number, 0 to 6. The buttons share no ButtonGroup, so selecting
     * one does not clear the others, which is why set calls reset first.
     */
    private final JRadioButton[] region = { new JRadioButton( "NorthEast" ), new JRadioButton( "SouthEast" ),
            new JRadioButton( "MidAmerica" ), new JRadioButton( "SouthCentral" ), new JRadioButton( "SouthWest" ),
            new JRadioButton( "NorthWest" ), new JRadioButton( "National" ) };

    public ContestView() {
        
        // create view panel to hold contest data
        JPanel cpanel = new JPanel( new GridLayout( 19, 3 ) );
        // A GridLayout with 19 rows derives its column count from the number of components: 45
        // components give (45 + 18) / 19 = 3 columns. The 15 rows filled here therefore sit above
        // 4 empty ones. Each row holds a caption, a value and a blank filler, and this first row
        // is all filler as a top margin.
        cpanel.add( new JLabel() );
        cpanel.add( new JLabel() );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel( "Contest", SwingConstants.CENTER ));
        cpanel.add( nameLbl );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel( "Date", SwingConstants.CENTER ) );
        cpanel.add( dateLbl );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel( "City", SwingConstants.CENTER ) );
        cpanel.add( cityLbl );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel( "State", SwingConstants.CENTER ) );
        cpanel.add( statesCb );
        cpanel.add( new JLabel() );
        // Disabled so the state is shown but cannot be changed from this view.
        statesCb.setEnabled( false );
        
        cpanel.add( new JLabel( "Contest Director", SwingConstants.CENTER ) );
        cpanel.add( directorLbl );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel( "Host Chapter", SwingConstants.CENTER ) );
        cpanel.add( hostChapterLbl );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel( "IAC Entry Fee", SwingConstants.CENTER ) );
        cpanel.add( entryFeeLbl );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel( "Region", SwingConstants.CENTER ) );
        cpanel.add( region[0] );
        cpanel.add( new JLabel() );
        // Default selection shown until set is first called.
        region[0].setSelected( true );
        
        cpanel.add( new JLabel() );
        cpanel.add( region[1] );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel() );
        cpanel.add( region[2] );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel() );
        cpanel.add( region[3] );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel() );
        cpanel.add( region[4] );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel() );
        cpanel.add( region[5] );
        cpanel.add( new JLabel() );
        
        cpanel.add( new JLabel() );
        cpanel.add( region[6] );
        cpanel.add( new JLabel() );
        
        // panel for edit button
        JPanel spanel = new JPanel();
        spanel.add(  editBtn );
        
        // disable regions
        for ( int i = 0; i <= 6; i++ ) {
            // Regions are display-only here, like the state selector.
            region[i].setEnabled( false ); 
        }
                
        setLayout( new BorderLayout( 3, 3 ) );
        
        add( cpanel, BorderLayout.CENTER );
        add( spanel, BorderLayout.SOUTH );
        
        Util.setLookAndFeel( this );
    }
    
    /**
     * Expects a non-null model whose region is below 7, since a larger index throws
     * ArrayIndexOutOfBoundsException.
     */
    public void set( ContestModel mdl ) {
        
        // Clears the previous contest first; without this, an earlier region selection would stay
        // set alongside the new one.
        reset();
        
        nameLbl.setText( mdl.getName() );
        cityLbl.setText( mdl.getCity() );
        statesCb.setText( mdl.getState() );
        dateLbl.setText( mdl.getDate() );
        directorLbl.setText( mdl.getDirector() );
        hostChapterLbl.setText( mdl.getHostChapter() );
        // String.valueOf turns the fee into text whatever its type.
        entryFeeLbl.setText( String.valueOf( mdl.getIACFee() ));
        
        int ndx = mdl.getRegion();
        
        // A negative region leaves every button unselected, as reset left them.
        if ( ndx >= 0 ) {
            region[mdl.getRegion()].setSelected( true );
        }
    }
    
    public void reset() {
        
        nameLbl.setText( "" );
        cityLbl.setText( "" );
        dateLbl.setText( "" );
        directorLbl.setText( "" );
        hostChapterLbl.setText( "" );
        entryFeeLbl.setText( "" );
        statesCb.set( 0 );
        
        for ( int i = 0; i <=6; i++ ) {
            region[i].setSelected( false ); 
        }
    }
    
    public void setEditListener( ActionListener handler ) {
        // Listeners accumulate: each call adds another handler, so registering twice runs both
        // handlers on one click.
        editBtn.addActionListener( handler );
    }
}
