/*
 * Acts as both the comment model, by extending CommentModel, and the controller joining a
 * CommentView panel to a CommentEdit editor. The view's edit action opens the editor with the
 * current text; the editor's save action stores the edited text, shows it in the view and hides
 * the editor.
 */
package org.telnotra.jasper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class Comment extends CommentModel
{
  private CommentModel model = null;
  private CommentView view = null;
  private CommentEdit edit = null;

  public Comment( JaSPerModel jasper )
  {
    // Since model is this, model.set runs the override below, which also updates the view.
    model = this;

    edit = new CommentEdit( jasper );
    edit.setSaveListener( new SaveListener() );

    view = new CommentView( jasper.getView() );
    view.setEditListener( new EditListener() );
    view.setVisible( true );
  }

  public JPanel getPanel() { return view; }

  @Override public void set( String _comment )
  {
    super.set( _comment );
    view.set( _comment );
  }

  public void reset()
  {
    model.set( "" );
    view.set( "" );
  }

  class EditListener implements ActionListener // callback to edit a comment
  {
    @Override public void actionPerformed( ActionEvent e )
    {
      edit.show( get() );
    }
  }

  class SaveListener implements ActionListener // callback to save a comment
  {
    @Override public void actionPerformed( ActionEvent e )
    {
      String _comment = edit.get();
      // Calls the override, so the view is already updated before the next line sets it again.
      model.set( _comment );
      view.set( _comment );
      edit.hide();
    }
  }
}
