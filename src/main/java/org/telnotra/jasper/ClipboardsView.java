/*
 * Builds a Swing panel for picking a category and flight and for viewing or printing competition
 * forms, laid out in three regions. The west holds the category/flight radio buttons and the
 * populated and known form buttons, the center holds four clipboard subpanels (starter, boundary,
 * chief judge, line judge), and the east holds the blank form buttons. The panel handles no events
 * itself: a caller attaches handlers through the set…Listener methods, and shared action commands
 * and spinner names let one handler tell the sources apart. The constructor applies the system
 * look and feel to the finished tree and then calls reset to select the default category and
 * flight.
 */
package org.telnotra.jasper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

public class ClipboardsView extends JPanel
{
  /**
   * Buttons for forms filled in from current data; setPopulatedBtnsListener wires them.
   */
  private final JButton populatedOofFrmBtn = new JButton( "Order-of-Flight" );
  private final JButton populatedBoundaryFrmBtn = new JButton( "Boundary Worksheet" );
  private final JButton populatedVolLogFrmBtn = new JButton( "Volunteer Log" );

  /**
   * Known-sequence form buttons, wired by setKnownBtnsListener and shown under the populated ones
   * in the west column.
   */
  private final JButton knownFormABtn = new JButton( "Form A" );
  private final JButton knownFormBBtn = new JButton( "Form B" );
  private final JButton knownFormCBtn = new JButton( "Form C" );

  /**
   * Blank form buttons, split between the admin and flight panels in the east column but sharing
   * one handler through setBlankBtnsListener.
   */
  private final JButton blankA4MinFrmBtn = new JButton( "Four Minute Form A" );
  private final JButton blankOofFrmBtn = new JButton( "Order-of-Flight" );
  private final JButton blankBoundaryFrmBtn = new JButton( "Boundary Worksheet" );
  private final JButton blankPenaltyFrmBtn = new JButton( "Chief Judge Penalty Form" );
  private final JButton blankEntryFrmBtn = new JButton( "Registration Form" );
  private final JButton blankAircraftReviewFrmBtn = new JButton( "Aircraft Review Form" );
  private final JButton blankPilotDocReviewFrmBtn = new JButton( "Pilot Document Review Form" );
  private final JButton blankGrassRootsFrmBtn = new JButton( "Grass Roots Form" );
  private final JButton blankVolLogFrmBtn = new JButton( "Volunteer Log" );
  private final JButton blankRegistrarChklistFrmBtn = new JButton( "Registrar Checklist" );

  /**
   * Only the B/C pair checkbox and the two buttons are fields; the fixed Order-of-Flight checkbox
   * is local because no handler ever needs it.
   */
  private final JCheckBox starterFormBCPairChkBox = new JCheckBox( "Form B/C Pairs" );
  private final JButton starterViewBtn = new JButton( "View Clipboard" );
  private final JButton starterPrntBtn = new JButton( "Print Clipboard" );

  private final JCheckBox cornerFormBCPairChkBox = new JCheckBox( "Form B/C Pairs" );
  private final JButton cornerViewBtn = new JButton( "View Clipboard" );
  private final JButton cornerPrntBtn = new JButton( "Print Clipboard" );

  /**
   * Starts at 2 and is held to 0..5 in steps of 1 by the model, so a change listener only ever
   * sees values in that range.
   */
  private final JSpinner chiefJudgeSpnr = new JSpinner( new SpinnerNumberModel( 2, 0, 5, 1 ) );
  private final JButton chiefJudgeViewBtn = new JButton( "View Clipboard" );
  private final JButton chiefJudgePrntBtn = new JButton( "Print Clipboard" );
  

  /**
   * Starts ticked and, unlike most clipboard checkboxes here, stays enabled so the user can drop
   * Form A's.
   */
  private final JCheckBox lineJudgeFormAsChkBox = new JCheckBox( "Form A's", true );
  private final JSpinner lineJudgeBCSpnr = new JSpinner( new SpinnerNumberModel( 2, 0, 5, 1 ) );
  /**
   * The HTML label splits the caption over two lines inside a narrow grid cell.
   */
  private final JButton lineNoJudgeViewBtn =
  new JButton( "<html>View X Clipboard(s)<br>(no assigned Judges)</html>" );
  private final JButton lineNoJudgePrntBtn =
  new JButton( "<html>Print X Clipboard(s)<br>(no assigned Judges)</html>" );
  private final JButton lineJudgeViewBtn = new JButton( "View Clipboard(s)" );
  private final JButton lineJudgePrntBtn = new JButton( "Print Clipboard(s)" );

  /**
   * Index order matters: reset and the grouping loops address these buttons by Category constants,
   * so entry i must match category value i.
   */
  private final JRadioButton[] catBtn = { new JRadioButton( "Primary" ),new JRadioButton(
  "Sportsman"),new JRadioButton( "Intermediate"),new JRadioButton( "Advanced"),
  new JRadioButton( "Unlimited"),new JRadioButton( "FourMinute") };

  /**
   * Kept as a field, unlike the local category group, because clearFltBtns has to reach it after
   * construction.
   */
  private ButtonGroup fltBtnGrp = new ButtonGroup();
  private final JRadioButton[] fltBtn = { new JRadioButton( "Known" ),new JRadioButton( "Freestyle" ),
  new JRadioButton( "Unknown1" ),new JRadioButton( "Unknown2") };

  /**
   * Written only in reset, so they record the default selection rather than following later user
   * clicks.
   */
  private int currCat = 0, currFlt = 0;

  public ClipboardsView( JaSPerModel jasper )
  {
    // Local is enough here because nothing in this class ever clears the category selection.
    ButtonGroup catBtnGrp = new ButtonGroup();

    // Group the radio buttons.  Only one category can ever be active at a time
    //
    for( int cat = 0; cat <= Category.MAX; ++cat )
      catBtnGrp.add( catBtn[ cat ] );

    // Group the individual flight radio buttons.  Only one flight can ever be active at a time
    //
    for( int flt = 0; flt <= Flight.MAX; ++flt )
      fltBtnGrp.add( fltBtn[ flt ] );

    // Gaps of 3 pixels separate the west, center and east regions.
    setLayout( new BorderLayout( 3, 3 ) );

    // Two equal rows: the category/flight grid above, the form buttons below.
    JPanel wpane = new JPanel( new GridLayout( 2, 1 ) );
    add( wpane, BorderLayout.WEST );

    // GridLayout fills row by row and, with rows fixed, derives columns as (components + rows - 1)
    // / rows: the 16 cells added below give (16 + 9) / 10 = 2 columns, so the last two of the ten
    // rows stay blank.
    JPanel catFltPnl = new JPanel( new GridLayout( 10, 2 ) );
    catFltPnl.add( new JLabel( "Category" ) );
    catFltPnl.add( new JLabel( "Flight" ) );
    // Adding category and flight buttons alternately puts categories in the left column and
    // flights in the right, one pair per row.
    catFltPnl.add( catBtn[ 0 ] );
    catFltPnl.add( fltBtn[ 0 ] );
    catFltPnl.add( catBtn[ 1 ] );
    catFltPnl.add( fltBtn[ 1 ] );
    catFltPnl.add( catBtn[ 2 ] );
    catFltPnl.add( fltBtn[ 2 ] );
    catFltPnl.add( catBtn[ 3 ] );
    catFltPnl.add( fltBtn[ 3 ] );
    catFltPnl.add( catBtn[ 4 ] );
    // Placeholders keep the two-column pairing aligned once the flight buttons run out.
    catFltPnl.add( new JLabel() ); // empty grid cell
    catFltPnl.add( catBtn[ 5 ] );
    catFltPnl.add( new JLabel() ); // empty grid cell
    catFltPnl.add( new JLabel() ); // empty grid cell
    catFltPnl.add( new JLabel() ); // empty grid cell

    // Eight components in ten rows give (8 + 9) / 10 = 1 column, leaving two empty rows at the
    // bottom.
    JPanel popFrmsPnl = new JPanel( new GridLayout( 10, 1 ) );
    popFrmsPnl.add( new JLabel( "View/Print Populated Forms" ) );
    popFrmsPnl.add( populatedOofFrmBtn );
    popFrmsPnl.add( populatedBoundaryFrmBtn );
    popFrmsPnl.add( populatedVolLogFrmBtn );
    popFrmsPnl.add( new JLabel( "View/Print Known Forms" ) );
    popFrmsPnl.add( knownFormABtn );
    popFrmsPnl.add( knownFormBBtn );
    popFrmsPnl.add( knownFormCBtn );

    wpane.add( catFltPnl );
    wpane.add( popFrmsPnl );

    Border etchedBrdr = BorderFactory.createEtchedBorder();
    Border beveledBrdr = BorderFactory.createLoweredBevelBorder();
    // One titled bevel border instance is set on all four clipboard subpanels; Swing borders hold
    // no per-component state, so sharing is allowed.
    Border beveledTitle = BorderFactory.createTitledBorder( beveledBrdr );

    // One row of four equal cells, so each clipboard subpanel gets the same width.
    JPanel cPnl = new JPanel( new GridLayout( 1, 4 ) );
    cPnl.setBorder( BorderFactory.createTitledBorder( etchedBrdr, "Clipboards" ) );

    // Create the subpanels for the four clipboard types
    //
    JPanel starterPnl = new JPanel( new BorderLayout( 3, 3 ) );
    starterPnl.setBorder( beveledTitle );
    JLabel starterLbl = new JLabel( "Starter Clipboard", SwingConstants.CENTER );

    // Shown ticked and disabled so the user sees the form is always part of this clipboard but
    // cannot remove it.
    JCheckBox starterOOFChkBox = new JCheckBox( "Order-of-Flight", true );
    starterOOFChkBox.setSelected( true );
    starterOOFChkBox.setEnabled( false );

    // Outermost panel is a flow pane
    JPanel starterPaddingPnl = new JPanel();
    starterPaddingPnl.add( new JLabel( " " ) );
    starterPaddingPnl.add( new JLabel( " " ) );
    starterPaddingPnl.add( new JLabel( " " ) );
    starterPaddingPnl.add( new JLabel( " " ) );

    // First the checkboxes need to be vertically stacked
    JPanel starterCntrPnl = new JPanel();
    // Y_AXIS stacking puts each checkbox on its own line.
    starterCntrPnl.setLayout( new BoxLayout( starterCntrPnl, BoxLayout.Y_AXIS ) );
    starterCntrPnl.add( starterOOFChkBox );
    starterCntrPnl.add( starterFormBCPairChkBox );
    starterCntrPnl.add( starterPaddingPnl );

    JPanel starterViewPrntPnl = new JPanel( new GridLayout( 2, 1 ) );
    starterViewPrntPnl.add( starterViewBtn );
    starterViewPrntPnl.add( starterPrntBtn );

    starterPnl.add( starterLbl, BorderLayout.NORTH );
    starterPnl.add( starterCntrPnl, BorderLayout.CENTER );
    starterPnl.add( starterViewPrntPnl, BorderLayout.SOUTH );

    cPnl.add( starterPnl );

    // Checkbox, print and view buttons of one clipboard share a command, so a handler learns which
    // clipboard from the command and must check the event source to tell view from print.
    starterFormBCPairChkBox.setActionCommand( "Starter" );
    starterPrntBtn.setActionCommand( "Starter" );
    starterViewBtn.setActionCommand( "Starter" );

    cornerFormBCPairChkBox.setActionCommand( "Corner" );
    cornerPrntBtn.setActionCommand( "Corner" );
    cornerViewBtn.setActionCommand( "Corner" );

    chiefJudgePrntBtn.setActionCommand( "Chief" );
    chiefJudgeViewBtn.setActionCommand( "Chief" );

    // Both line-judge button pairs share "Line" even though setNoLineJudgeBtnsListener and
    // setLineJudgeBtnsListener can give them different handlers.
    lineNoJudgePrntBtn.setActionCommand( "Line" );
    lineNoJudgeViewBtn.setActionCommand( "Line" );
    lineJudgePrntBtn.setActionCommand( "Line" );
    lineJudgeViewBtn.setActionCommand( "Line" );

    // Set names of spinners for change listeners
    //
    chiefJudgeSpnr.setName( "Chief" );
    lineJudgeBCSpnr.setName( "LineBC" );

    JPanel cornerPnl = new JPanel( new BorderLayout( 3, 3 ) );
    cornerPnl.setBorder( beveledTitle );
    JLabel cornerLbl = new JLabel( "Boundary Judge Clipboard(s)", SwingConstants.CENTER );

    // Same fixed, disabled pattern as the starter Order-of-Flight checkbox.
    JCheckBox cornerBoundaryChkBox = new JCheckBox( "Boundary Worksheet", true );
    cornerBoundaryChkBox.setSelected( true );
    cornerBoundaryChkBox.setEnabled( false );

    // Outermost panel is a flow pane
    JPanel cornerPaddingPnl = new JPanel();
    cornerPaddingPnl.add( new JLabel( " " ) );
    cornerPaddingPnl.add( new JLabel( " " ) );
    cornerPaddingPnl.add( new JLabel( " " ) );
    cornerPaddingPnl.add( new JLabel( " " ) );

    // First the checkboxes need to be vertically stacked
    JPanel cornerCtrPnl = new JPanel();
    cornerCtrPnl.setLayout( new BoxLayout( cornerCtrPnl, BoxLayout.Y_AXIS ) );
    cornerCtrPnl.add( cornerBoundaryChkBox );
    cornerCtrPnl.add( cornerFormBCPairChkBox );
    cornerCtrPnl.add( cornerPaddingPnl );

    JPanel cornerViewPrntPnl = new JPanel( new GridLayout( 2, 1 ) );
    cornerViewPrntPnl.add( cornerViewBtn );
    cornerViewPrntPnl.add( cornerPrntBtn );

    cornerPnl.add( cornerLbl, BorderLayout.NORTH );
    cornerPnl.add( cornerCtrPnl, BorderLayout.CENTER );
    cornerPnl.add( cornerViewPrntPnl, BorderLayout.SOUTH );

    cPnl.add( cornerPnl );

    JPanel chiefJudgePnl = new JPanel( new BorderLayout( 3, 3 ) );
    chiefJudgePnl.setBorder( beveledTitle );
    JLabel chiefJudgeLbl = new JLabel( "Chief Judge Clipboard", SwingConstants.CENTER );

    // Every chief judge checkbox is ticked and disabled; only the spinner below is adjustable.
    JCheckBox chiefJudgeVolChkBox = new JCheckBox( "Volunteer Log", true );
    chiefJudgeVolChkBox.setSelected( true );
    chiefJudgeVolChkBox.setEnabled( false );

    JCheckBox chiefJudgeOOFChkBox = new JCheckBox( "Order-of-Flight", true );
    chiefJudgeOOFChkBox.setSelected( true );
    chiefJudgeOOFChkBox.setEnabled( false );

    // Built without the selected flag, but setSelected on the next line ticks it anyway.
    JCheckBox chiefJudgePenaltyFormsChkBox = new JCheckBox( "Penalty Forms" );
    chiefJudgePenaltyFormsChkBox.setSelected( true );
    chiefJudgePenaltyFormsChkBox.setEnabled( false );

    JCheckBox chiefJudgeFormBCPairChkBox = new JCheckBox( "Form B/C Pairs" );
    chiefJudgeFormBCPairChkBox.setSelected( true );
    chiefJudgeFormBCPairChkBox.setEnabled( false );

    // Default flow layout keeps the label and spinner side by side on one line.
    JPanel chiefJudgeSpnrPnl = new JPanel();
    JLabel chiefJudgeSpnrLbl = new JLabel( "# B/C Pairs", SwingConstants.CENTER );

    chiefJudgeSpnrPnl.add( chiefJudgeSpnrLbl );
    chiefJudgeSpnrPnl.add( chiefJudgeSpnr );

    // First the checkboxes need to be vertically stacked
    JPanel chiefJudgeCtrPnl = new JPanel();
    chiefJudgeCtrPnl.setLayout( new BoxLayout( chiefJudgeCtrPnl, BoxLayout.Y_AXIS ) );
    chiefJudgeCtrPnl.add( chiefJudgeVolChkBox );
    chiefJudgeCtrPnl.add( chiefJudgeOOFChkBox );
    chiefJudgeCtrPnl.add( chiefJudgePenaltyFormsChkBox );
    chiefJudgeCtrPnl.add( chiefJudgeFormBCPairChkBox );
    chiefJudgeCtrPnl.add( chiefJudgeSpnrPnl );

    JPanel chiefJudgeViewPrntPnl = new JPanel( new GridLayout( 2, 1 ) );
    chiefJudgeViewPrntPnl.add( chiefJudgeViewBtn );
    chiefJudgeViewPrntPnl.add( chiefJudgePrntBtn );

    chiefJudgePnl.add( chiefJudgeLbl, BorderLayout.NORTH );
    chiefJudgePnl.add( chiefJudgeCtrPnl, BorderLayout.CENTER );
    chiefJudgePnl.add( chiefJudgeViewPrntPnl, BorderLayout.SOUTH );

    cPnl.add( chiefJudgePnl );

    JPanel lineJudgePnl = new JPanel( new BorderLayout( 3, 3 ) );
    lineJudgePnl.setBorder( beveledTitle );
    JLabel lineJudgeLbl = new JLabel( "Line Judge Clipboards", SwingConstants.CENTER );
    // Left enabled, so this box can change after start-up.
    lineJudgeFormAsChkBox.setSelected( true );
    // Putting the label/spinner row in NORTH holds it at its preferred height instead of
    // stretching to fill the panel.
    JPanel lineJudgeSpnrPnl = new JPanel( new BorderLayout( 2, 2 ) );

    JLabel lineJudgeBCSpnrLbl = new JLabel( "# B/C pairs", SwingConstants.CENTER );

    JPanel north = new JPanel();
    north.add( lineJudgeBCSpnrLbl );
    north.add( lineJudgeBCSpnr );
    lineJudgeSpnrPnl.add( north, BorderLayout.NORTH );

    // First the checkboxes need to be vertically stacked
    JPanel lineJudgeCtrPnl = new JPanel();
    lineJudgeCtrPnl.setLayout( new BoxLayout( lineJudgeCtrPnl, BoxLayout.Y_AXIS ) );
    lineJudgeCtrPnl.add( lineJudgeFormAsChkBox );
    lineJudgeCtrPnl.add( lineJudgeSpnrPnl );

    // Five equal rows: the blank label in the middle separates the no-judge buttons from the
    // per-judge ones.
    JPanel lineJudgeViewPrntPnl = new JPanel( new GridLayout( 5, 1 ) );
    lineJudgeViewPrntPnl.add( lineNoJudgeViewBtn );
    lineJudgeViewPrntPnl.add( lineNoJudgePrntBtn );
    lineJudgeViewPrntPnl.add( new JLabel() );
    lineJudgeViewPrntPnl.add( lineJudgeViewBtn );
    lineJudgeViewPrntPnl.add( lineJudgePrntBtn );

    lineJudgePnl.add( lineJudgeLbl, BorderLayout.NORTH );
    lineJudgePnl.add( lineJudgeCtrPnl, BorderLayout.CENTER );
    lineJudgePnl.add( lineJudgeViewPrntPnl, BorderLayout.SOUTH );



    cPnl.add( lineJudgePnl );

    add( cPnl, BorderLayout.CENTER );

    // Y_AXIS stacking places the admin forms panel above the flight forms panel.
    JPanel epane = new JPanel();
    epane.setLayout( new BoxLayout( epane, BoxLayout.Y_AXIS ) );
    add( epane, BorderLayout.EAST );

    Border title = BorderFactory.createTitledBorder( etchedBrdr, "View/Print Blank Admin Forms" );

    // Ten equal rows for six buttons leaves empty cells at the bottom; the flight panel uses the
    // same ten rows for four buttons.
    JPanel blankFrmsPnl = new JPanel( new GridLayout( 10, 1 ) );
    blankFrmsPnl.setBorder( title );

    blankFrmsPnl.add( blankEntryFrmBtn );
    blankFrmsPnl.add( blankAircraftReviewFrmBtn );
    blankFrmsPnl.add( blankPilotDocReviewFrmBtn );
    blankFrmsPnl.add( blankGrassRootsFrmBtn );
    blankFrmsPnl.add( blankRegistrarChklistFrmBtn );
    blankFrmsPnl.add( blankVolLogFrmBtn );
    epane.add( blankFrmsPnl );

    // The title variable is reused; the first border was already handed to the admin panel, so
    // replacing the reference does not change it.
    title = BorderFactory.createTitledBorder( etchedBrdr, "View/Print Blank Flight Forms" );

    JPanel fltFrmsPnl = new JPanel( new GridLayout( 10, 1 ) );
    fltFrmsPnl.setBorder( title );

    fltFrmsPnl.add( blankOofFrmBtn );
    fltFrmsPnl.add( blankBoundaryFrmBtn );
    fltFrmsPnl.add( blankPenaltyFrmBtn );
    fltFrmsPnl.add( blankA4MinFrmBtn );

    epane.add( fltFrmsPnl );

    // Runs after every child is added, so updateComponentTreeUI restyles the whole tree, and
    // before reset so the defaults are set on the restyled buttons.
    setLookAndFeel( this );
    reset();

  } // ClipboardsView ctor

  /**
   * UIManager.setLookAndFeel changes the look and feel for the whole application, not just this
   * panel; on failure the error is only printed and the current look and feel stays in place.
   */
  private void setLookAndFeel( Component cmpnt )
  {
    try
    {
      // Set System L&F
      UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
      // Needed because components created before the switch keep their old UI delegates until
      // updated.
      SwingUtilities.updateComponentTreeUI( cmpnt );
    }
    catch( ClassNotFoundException | IllegalAccessException | InstantiationException
    | UnsupportedLookAndFeelException e )
    {
      System.err.println( "Unable to set system look and feel (" + e + ")" );
    }
  } // setLookAndFeel

  /**
  * As each Category is chosen, the Flight ButtonGroup must be cleared (i.e. *no* options
  * selected) as all those JRadioButtons will be reset to their new state. The next step, after
  * choosing a Category, will be to select a Flight.
  */
  public void clearFltBtns()
  {
    // Leaves every flight button unselected; currFlt is not touched, so it still holds the value
    // reset wrote.
    fltBtnGrp.clearSelection();
  } // clearFltBtns


  /** Selects the default Category of PRIMARY and Flight of KNOWN.
  */
  public void reset()
  {
    // The assignment inside the index stores the default in currCat and selects that button in one
    // step; the group deselects any other category, and setSelected fires no ActionEvent, so
    // attached handlers are not called.
    catBtn[ currCat = Category.PRIMARY ].setSelected( true );
    fltBtn[ currFlt = Flight.KNOWN ].setSelected( true );
  } // reset


  /**
   * Each call adds one more listener, so calling it twice with the same handler makes that handler
   * run twice per click.
   */
  public void setCatFltBtnsListener( ActionListener handler )
  {
    for( int cat = 0; cat <= Category.MAX; ++cat ) // Category
      catBtn[ cat ].addActionListener( handler );

    for( int flt = 0; flt <= Flight.MAX; ++flt ) // Flight
      fltBtn[ flt ].addActionListener( handler );

  } // setCatFltBtnsListener


  /**
   * Same adding rule: listeners pile up on repeat calls rather than replacing earlier ones.
   */
  public void setPopulatedBtnsListener( ActionListener handler )
  {
    populatedOofFrmBtn.addActionListener( handler );
    populatedBoundaryFrmBtn.addActionListener( handler );
    populatedVolLogFrmBtn.addActionListener( handler );
  } // setPopulatedBtnsListener

  /**
   * One handler covers all ten blank form buttons; it has to use the event source or button text
   * to know which form was asked for, since no action commands are set on them.
   */
  public void setBlankBtnsListener( ActionListener handler )
  {
    blankA4MinFrmBtn.addActionListener( handler );
    blankOofFrmBtn.addActionListener( handler );
    blankBoundaryFrmBtn.addActionListener( handler );
    blankPenaltyFrmBtn.addActionListener( handler );

    blankEntryFrmBtn.addActionListener( handler );
    blankAircraftReviewFrmBtn.addActionListener( handler );
    blankPilotDocReviewFrmBtn.addActionListener( handler );
    blankGrassRootsFrmBtn.addActionListener( handler );
    blankVolLogFrmBtn.addActionListener( handler );
    blankRegistrarChklistFrmBtn.addActionListener( handler );

  } // setBlankBtnsListener

  /**
   * The three known form buttons share one handler and no action command.
   */
  public void setKnownBtnsListener( ActionListener handler )
  {
    knownFormABtn.addActionListener( handler );
    knownFormBBtn.addActionListener( handler );
    knownFormCBtn.addActionListener( handler );
  } // setKnownBtnsListener

  /**
   * Starter and boundary controls share one handler, which reads "Starter" or "Corner" from the
   * action command to pick the clipboard.
   */
  public void setStarterCornerBtnsListener( ActionListener handler )
  {
    starterFormBCPairChkBox.addActionListener( handler );
    starterPrntBtn.addActionListener( handler );
    starterViewBtn.addActionListener( handler );
    cornerFormBCPairChkBox.addActionListener( handler );
    cornerPrntBtn.addActionListener( handler );
    cornerViewBtn.addActionListener( handler );
  } // setStarterCornerBtnsListener

  /**
   * Only the buttons are wired; the chief judge checkboxes are disabled and never get listeners.
   */
  public void setChiefJudgeBtnsListener( ActionListener handler )
  {
    chiefJudgePrntBtn.addActionListener( handler );
    chiefJudgeViewBtn.addActionListener( handler );
  } // setChiefJudgeBtnsListener

  /**
   * Fires whenever the spinner model's value changes, whether by arrow click or typed entry.
   */
  public void setChiefJudgeSpnrListener( ChangeListener handler )
  {
    chiefJudgeSpnr.addChangeListener( handler );
  } // setChiefJudgeSpnrListener

  /**
   * The Form A's checkbox shares this handler with the per-judge buttons, all carrying "Line"
   * except the checkbox, which has no command set.
   */
  public void setLineJudgeBtnsListener( ActionListener handler )
  {
    lineJudgeFormAsChkBox.addActionListener( handler );
    lineJudgePrntBtn.addActionListener( handler );
    lineJudgeViewBtn.addActionListener( handler );
  } // setLineJudgeBtnsListener

  /**
   * Kept apart from setLineJudgeBtnsListener so the no-judge buttons can get their own handler.
   */
  public void setNoLineJudgeBtnsListener( ActionListener handler )
  {
    lineNoJudgePrntBtn.addActionListener( handler );
    lineNoJudgeViewBtn.addActionListener( handler );
  } // setNoLineJudgeBtnsListener

  /**
   * The source spinner can be recognised by its name "LineBC".
   */
  public void setLineJudgeSpnrListener( ChangeListener handler )
  {
    lineJudgeBCSpnr.addChangeListener( handler );
  } // setLineJudgeSpnrListener

} /* end ClipboardsView */
