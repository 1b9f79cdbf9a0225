/*
 * Shows a text plane model as an AWT panel, keeps the child controls it hosts in a table keyed by
 * control id, and turns mouse and keyboard input into short byte sequences written to the host.
 * Painting runs through update, which may draw into an off-screen image, then paint, which lets
 * the model draw the plane and its graphics lists before the child controls. The mouse handler
 * records the last event and button status, and flushMSE later turns that into character line,
 * column and pixel positions stored in the MseI object. setTextPlaneModel must be called before
 * painting or position reporting can work, and setToNull releases what the view shares with the
 * GUI manager.
 */
package dalvenix;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import beldavio.ImageVector;
import beldavio.LinkedList;
import beldavio.MseI;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneMouseListener;
import beldavio.TextPlaneView;
import beldavio.graphicObj;

import mirilia.JavXUtil;
import mirilia.PvxHost;

public class AwtDefaultTextPlaneView extends Panel implements TextPlaneView 	{
  Component statusBar;
  PvxHost applet;
  PvxCanvas canvas; 
  TextPlaneModel  planeModel;
  Frame tpFrame;
  /**
   * Starts at 1; showFrm sets it to -1 (hidden), 2 (dialog) or 1, and requests with state 3 are
   * also stored as 1.
   */
  private int frameState;
  /**
   * Extra horizontal pixels added to the dialog width in sizeMN.
   */
  private int border;
  static final int DIALOG_FRM_TYPE = 2;
  /**
   * While true, the first speedVisible call shows the top frame and then clears it; showFrm(-1)
   * clears it so a hidden frame is not shown again.
   */
  private boolean makeFrameVisible;
  /**
   * Set and cleared by FocusEventHandler; it is passed to the model's paint, and mouse drags and
   * moves are ignored while it is false.
   */
  private boolean hasFocus;
  private MouseEventHandler mwh;
  FocusEventHandler feh;
  KeyEventHandler keh;

  /**
   * Created on demand by flushMSE from the canvas and refreshed each time getMse is called.
   */
  private MseI mse;

  PvxGUIManager guiMngr;
  /**
   * Reused between updates and recreated whenever the panel's width or height no longer matches
   * it.
   */
  Image offScreenBuffer;

/**
* Active Controls Hash Table 
*/
  private Hashtable ActiveCtls = new Hashtable();
 
/**
* Clip bounds of the last double-buffered update,
* used by paint when the graphics context has none.
*/
  private Rectangle screenClipRec 	= new Rectangle();

  /**
   * Uses a null layout, so child controls keep the positions they are given. One handler object
   * receives both mouse and motion events. The ActiveCtls table itself is handed to the GUI
   * manager, so both share it, and removeAllCtrl and setToNull compare against it by identity.
   */
  public AwtDefaultTextPlaneView( PvxCanvas init_canvas, Component statBar, PvxHost init_applet ) 		{
    setLayout(null);
    statusBar = statBar;
    canvas = init_canvas;
    applet = init_applet;
    guiMngr = (PvxGUIManager) applet.getPvxGuiManager();					
    makeFrameVisible =true;
    frameState = 1;
    mwh = new MouseEventHandler(this);
    addMouseListener( mwh );
    addMouseMotionListener( mwh );
    feh = new FocusEventHandler( this );
    keh = new KeyEventHandler( this );
    addFocusListener( feh );
    addKeyListener( keh );
    setFocusTraversalKeysEnabled(false); // Tab goes to the host (KeyEventHandler)
    guiMngr.setHighActiveCtrls( ActiveCtls );
  }

  /**
   * Draws a gray outline with corners rounded by a 5-pixel arc; the graphics context must be a
   * Graphics2D.
   */
  public void draw4DFrame(Graphics g, int x, int y, int width, int height ) 	{
    Graphics2D g2D;
    g2D = (Graphics2D)g;
    g2D.setColor(Color.gray);
    g2D.drawRoundRect ( x, y, width, height, 5, 5 );
  }

  public TextPlaneModel getModel() 		{
    return planeModel;
  }

  /**
   * Removes every child whose top-left corner lies inside the inclusive rectangle, and drops its
   * entries from ActiveCtls. Keys take the form "Ctl" plus the control id, and checkboxes also
   * have "Ctl<id>:<subId>", so control 7 with sub id 2 removes both "Ctl7:2" and "Ctl7". Every
   * child in range is cast to PvxComponent.
   */
  public void scrlRemoveCtls ( int scrlX_1, int scrlY_1, int scrlX_2, int scrlY_2 ) 		{
    int topI = this.getInsets().top;
    int locX;
    int locY;
    // The vertical bounds are moved down by the top inset so they can be compared with child
    // positions, which are measured from the panel's top edge.
    scrlY_1 += topI;
    scrlY_2 += topI;
    Component[] cp=getComponents();
    for ( int x=0; x<cp.length; x++ ) 			{
      locX = cp[x].getX();
      locY = cp[x].getY();
      if ( ( locX >= scrlX_1 ) && ( locY >= scrlY_1 ) &&
           ( locX <= scrlX_2 ) && ( locY <= scrlY_2 ) )				{
        String ctl;
        ctl = Integer.toString(((PvxComponent)cp[x]).getCtl());
        ctl = "Ctl" + ctl;
        if ( cp[x] instanceof AWTCheckBox ) 					{
          AWTCheckBox cb = (AWTCheckBox)(cp[x]);
          ActiveCtls.remove(  ctl + ":" + cb.getSubId() );
          // Detaches the checkbox from its group so the group no longer holds the removed box.
          cb.setCheckboxGroup(null);
        }

        ActiveCtls.remove( ctl );
        ((PvxComponent)cp[x]).removeAllPvxListeners();
        cp[x].setVisible(false);
        this.remove(cp[x]);		
      }
    }
  }

  public Hashtable getActiveCtrls() 		{
    return ActiveCtls;
  }

  /**
   * Removes the PvxComponent children and empties ActiveCtls. Controls listed in the manager's
   * global table stay in the panel. When disposed is true they are unregistered from the manager.
   * When it is false, every control keeps its place in that table but loses its Pvx listeners. If
   * the manager's highlighted control is among the children, the highlight is cleared. The method
   * returns at once after setToNull, because that method sets ActiveCtls to null.
   */
  public void removeAllCtrl(boolean disposed) 		{
    if ((applet == null) || (ActiveCtls == null))
      return;
    PvxComponent ptc;
    Component[] cp = getComponents();
    PvxComponent highCtrl = guiMngr.getHighCtrl();
    Hashtable globalCtrls = guiMngr.getGlobalCtrls();
    for (int x = 0; x < cp.length; x++) {
      if (cp[x] instanceof PvxComponent) {
        ptc = (PvxComponent)cp[x];
        if (!disposed)
          ptc.removeAllPvxListeners();
        if (highCtrl == ptc) {
          guiMngr.setHighCtrl(null);
          highCtrl = null;
        }
        if (globalCtrls.contains(ptc)) {
          if (disposed)
            guiMngr.removeCtrl(ptc.getCtlString(), null);
          continue;
        }
        cp[x].setVisible(false);
        this.remove(cp[x]);
      }
    }
    ActiveCtls.clear();
    // The manager may hold this same table as its highlighted control set.
    if (guiMngr.getHighActiveCtrls() == ActiveCtls)
      guiMngr.getHighActiveCtrls().clear();
    validate();
  }

/**
* Update method overridden to remove flicker
*/
 public void update(Graphics g) {
    // very wide views skip the off-screen buffer
    if ( this.getWidth() > 1280)
    {
      // Uses the default update, which clears the background before painting, instead of
      // allocating a buffer for a wide panel.
      super.update(g);
    }
	else if( guiMngr.speedVisible ) 		{
		try	     { 
		  // The clip is saved because the buffer's own graphics context may report no clip, and
		  // paint then falls back to screenClipRec.
		  screenClipRec = g.getClipBounds();
 		  if (offScreenBuffer == null || 
		      offScreenBuffer.getWidth(this) != this.getWidth() ||	
		      offScreenBuffer.getHeight(this) != this.getHeight())	{ 
		    offScreenBuffer = createImage(this.getWidth(),this.getHeight());				
		  }				
		  Graphics gr = offScreenBuffer.getGraphics(); 
		  paint(gr);
		  g.drawImage(offScreenBuffer,0,0,this);
          gr.dispose();
		}	
		catch(Exception e)	 { 
		  // If buffering fails, for example because createImage returns null before the panel is
		  // displayed, it falls back to the default update.
		  super.update(g);
		}	
	}	
	else 			{
	  // Paints straight onto the screen without clearing the background first.
	  paint(g);
	}
  }

/** paint method overridden to remove flicker 
*/ 
  public void paint( Graphics screen ) {
	try	{ 
	  if ( planeModel == null ) { 
		return;
	  } 
	  // The model paints only inside this clip rectangle, so a partial repaint(Rectangle) redraws
	  // only the damaged cells.
	  Rectangle scb = screen.getClipBounds(); 
	  if (scb == null)  {
		scb = screenClipRec;
	  }
	  planeModel.paintPlane ( screen, scb, hasFocus );
	  if( (planeModel.getGraphicsList() != null) && (planeModel.getGraphicsList().requiresPaint())) 			{
		// A copy of the context is passed because drawGraphics disposes what it gets, which leaves
		// the caller's context usable for super.paint.
		drawGraphics(screen.create());
	  }
	  // Child controls are painted last, so they appear on top of the text and graphics.
	  super.paint(screen);
	}	
	catch(Exception e)	 {
	}
  }
  /**
   * Draws the "*default*" list first, whether or not it is enabled, then each other enabled list
   * in the order the enumeration gives. It stops as soon as planeModel becomes null, which happens
   * when setToNull runs while drawing is in progress. Exceptions are ignored, and the given
   * context is always disposed.
   */
  private void drawGraphics( Graphics g2D ) 		{
		try			{
	    LinkedList lnkedList = planeModel.getGraphicsList();
		ImageVector defaultGraphics = lnkedList.getEntry("*default*");
		ImageVector graphics;

	  	// First draw the defaults
		int defSize = defaultGraphics.size();
		for(int inds = 0; inds < defSize; inds++) 	 	{
                  if (planeModel == null)
                    return;
		  planeModel.renderIt(g2D, defaultGraphics,inds);
		} // draw default graphics
		// Now draw the rest of the enabled lists
		Enumeration elements = lnkedList.elements();
		while(elements.hasMoreElements()) { 
		  graphics = (ImageVector)elements.nextElement();
	      if (graphics.getEnabled() && !(graphics.name.equals("*default*"))) { 
	        for(int inds = 0; inds < graphics.size(); inds++) 					{
                      if (planeModel == null)
                        return;
			  planeModel.renderIt(g2D, graphics,inds);
			}
	      } // draw graphics existed in the list
	    }
	  } 
	catch(Exception ex)	 {
	}	
	finally 	{
	  g2D.dispose();
	}
  }

  /**
   * This AWT view ignores the Java2D stroke, paint, rotation and fill-pattern hooks, and drawing
   * falls back to the context's current settings.
   */
  public void setG2DStroke( Graphics g2D, int penStyle, boolean underLine) 		{}

  public void setG2DPaint( Graphics g2D, Object pnt ) 		{}

  /**
   * Scales the source rectangle (sx1,sy1)-(sx2,sy2) of the image into the destination rectangle
   * (dx1,dy1)-(dx2,dy2), with this panel as the image observer.
   */
  public void drawG2DImage( Graphics g2D, Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2 ) 		{
       g2D.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,
          this.getImplComponent());

  }

  public void rotateG2D( Graphics g2D, double radians, double rotateX, double rotateY ) 		{}

  public void setRectanglePattern( Graphics g2D, graphicObj go, int fillPattern) 		{}

  public void setPattern( Graphics g2D, graphicObj go, int fillPattern) 		{}

/**
*   get line ascent 
*/

	public int getLineAscent( Graphics g2D, FontMetrics baseFontM, String text) 		{
	  // Uses only the font's ascent, so the text argument has no effect on the result.
	  return baseFontM.getAscent();
	}

    public void drawG2DUnderLine(Graphics g, FontMetrics baseFntM, int x, int y, int width, String text) 		{
	  int baseLine = y;
	  // The line is drawn at y itself, so callers pass the baseline rather than the top of the
	  // text.
	  g.drawLine(x, baseLine, x + width, baseLine);
    }

  public void drawG2DFocusLines(Graphics g, int x, int y, int width, int height, float[] dashArray, float penWid) 		{
    // Draws a solid rectangle; the dash pattern and pen width are not applied.
    g.drawRect( x, y, width, height);
  }

  public void setG2DStroke(Graphics g, graphicObj go)		{}

  public TextPlaneMouseListener getMouseEventHandler() 		{
    return mwh;
  }
  /**
   * Returns null once setToNull has cleared the mouse handler. Otherwise it first brings the MseI
   * up to date with the last recorded mouse event.
   */
  public MseI	getMse() 	 {
	  if (mwh == null)
		return null;
		
  	  mwh.flushMSE();
  	  return mse;
  }

  public void setMse(MseI init_mse) 	{
	  mse = init_mse;
  }

  public Component getStatusBar() 		{
    return statusBar;
  }

  public void setStatusBarMessage( String message, int posNum ) {
  }

  public void defineStatusBar( int[] lbls ) {
  }

  public void playBeep(String soundName)		{
    // Sounds the system beep whatever sound name is given.
    getToolkit().beep();
  }
	
  public void stopCursorTimer() 		{
  }

  public void startCursorTimer()		{
  }


public int getFrameState() 		{
	return frameState;
}

/**
 * Each of the four inset getters reports zero.
 */
public int getLeftInset() 	 {
	return 0;
}

public int getRightInset() 	
{
	return 0;
}

public int getTopInset() 	 {
	return 0;
}

public int getBottomInset() 
{
	return 0;
}

public Component getImplComponent() 		{
  return this;
}

/**
 * Sizes the highlighted dialog so its client area fits a grid of sizX columns by sizY rows. For
 * example, 80 by 25 cells of 8 by 16 pixels with side insets of 4 and 4, and top and bottom insets
 * of 30 and 4, gives a width of 640 + 8 + border and a height of 400 + 34. The high window must be
 * an AwtDialogueFrame, and when it is not a dialogue only makeSureOnTop runs.
 */
public void sizeMN(int sizX, int sizY) 		{
   Insets frmInsets;
   AwtDialogueFrame tpWin;
   int borderSize;
   int totcompH = 0;

   {
	 if ( guiMngr.getHighWindow().isDialogue()) 				{
	   tpWin = (AwtDialogueFrame)(guiMngr.getHighWindow());
	   frmInsets = tpWin.getInsets();
	   borderSize = frmInsets.left + frmInsets.right;
	   if(!tpWin.isVisible()) 					{
		// A hidden dialog is shown through speedVisible before it is resized.
		speedVisible();
	   }
	   tpWin.setSize(sizX * planeModel.getCharWidth() + 
						border + borderSize, sizY * planeModel.getCharHeight() + tpWin.getInsets().top + tpWin.getInsets().bottom + totcompH);
	 }
   }
   makeSureOnTop();
}

/**
 * Acts only when no window is pinned on top or the pinned window is this view's own frame. It
 * brings the frame forward and, if the view lacks focus, asks for focus first for the frame and
 * then for the panel.
 */
public void makeSureOnTop() 		{
	  if ( tpFrame!= null && (PvxGUIManager.WINDOW_ON_TOP == null ||
					PvxGUIManager.WINDOW_ON_TOP == tpFrame)) 		{
		tpFrame.toFront();
		if (!hasFocus) {
		  tpFrame.requestFocus();
		  this.requestFocus();
		  
		} 
	 }


  }

/**
 * Walks up the parent chain to the first Frame and caches it. If none is found, tpFrame stays
 * null, so the walk is repeated on the next call.
 */
public Frame getTopFrame() 		{
  Object anchorpoint;

  if ( tpFrame == null) 			{

		   for ( anchorpoint = getParent(); 
			     !(anchorpoint instanceof Frame) && (anchorpoint != null) ;	
			     anchorpoint = ((Component) anchorpoint).getParent());
		if ( anchorpoint instanceof  Frame)
		  tpFrame = (Frame) anchorpoint;
		else 
		  tpFrame = null;
  }

  return tpFrame;
}

public void setDragDrop(int dragSubjectCtl, int dropSubjectCtl, int ddFireCtl)  {
  // The drop control is looked up once here, so a drop control registered later under the same id
  // is not matched.
  Object drop = ActiveCtls.get( "Ctl" + dropSubjectCtl );
  ((Component) ActiveCtls.get( "Ctl" + dragSubjectCtl )).addMouseListener( new MouseAdapter() 	{
	public void mouseReleased( MouseEvent e ) 		{
	  Component drag = e.getComponent();
	  // The release point is local to the drag control, so adding the control's position gives
	  // panel coordinates. A drag control at (100,40) released at (30,5) tests the panel point
	  // (130,45).
	  if ( getComponentAt( drag.getX() + e.getX(), drag.getY() + e.getY() ) == drop )
		applet.sendCtl( ddFireCtl );
	}
  } );
}

/**
 * Clears the model's control-added flag and then shows the top frame if it is still due to be
 * shown. Every call with a top frame then hides the wait dialog that add and remove display, so
 * that frame must be an AwtDialogueFrame.
 */
public void speedVisible() 
{     
  if ((planeModel != null) && planeModel.isCtrlAdded()) { 		
	planeModel.setCtrlAdded(false); 
  }

  Window tpfrm = getTopFrame();

  if (tpfrm != null) 		{ 
	if (makeFrameVisible) 				{
	  if(tpfrm.isVisible() == false) 					{
			tpfrm.setVisible(true);
	  }
	  makeFrameVisible = false;
	}

	((AwtDialogueFrame)tpfrm).hideWaitDial();
    }

}

public void repaint( Rectangle r ) 
{
	repaint( r.x, r.y, r.width, r.height );
}

/**
 * -1 hides the frame; 2 shows it as a dialog; 1 and 3 show it and record state 1. Both showing
 * cases raise the frame through makeSureOnTop. Any other state, or a view without a top frame,
 * changes nothing.
 */
public void showFrm( short state ) 		{
  Frame frame = getTopFrame();

  if ( frame != null) 			{
	switch (state) 				{
	case -1:
		  frame.setVisible(false);
		  makeFrameVisible = false;
		  frameState = -1;

			break;

	case DIALOG_FRM_TYPE:
		  if( !frame.isVisible()) 					{ 
			frame.setVisible(true);
		  }

		  frameState = DIALOG_FRM_TYPE;
		  makeSureOnTop();

		  break;

	case 1:
	case 3:
		  if( !frame.isVisible()) 					{ 
			frame.setVisible(true);
		  }
		  frameState = 1;

		  makeSureOnTop();

		  break;

	}
  }
}

public void addDebugWin() 		{
 }

public void removeDebugWin() 		{
}
  
public void addStatusBar(Object init_statbar) 		{
} 

public void addDebugPopUp( boolean debug ) 		{
}

public void setTextPlaneModel(TextPlaneModel model) { 
  planeModel = model;
}

/**
 * Detaches all four input handlers, but the handler objects are kept.
 */
public void removeAllListeners() 		{
  removeMouseListener( mwh );
  removeMouseMotionListener( mwh );
  removeFocusListener( feh );
  removeKeyListener( keh );
}

public boolean hasFocusFlag() {
  return hasFocus;
}

public Component getPopupInvoker()	 {
	return null;
}

public int getPopX()	 {
	return 0;
}

public int getPopY()	 {
	return 0;
}

public void setPopupInvoker(Component in, int x, int y)	 {
}

  /**
   * Tears down the view. If the GUI manager still points at this view's control table, that link
   * is released, and the highlighted control is cleared when it is one of this view's controls.
   * Because ActiveCtls becomes null, any later call that looks up controls needs a fresh view.
   * With mwh now null, getMse returns null.
   */
  public void setToNull() 		{
	
	setEnabled(false);

		if(( guiMngr.getHighActiveCtrls() != null) && 
		   (guiMngr.getHighActiveCtrls() == ActiveCtls))
		  guiMngr.setHighActiveCtrls(null);

		PvxComponent highCtl = guiMngr.getHighCtrl();

		if( (highCtl != null) && ActiveCtls.contains(highCtl) ) 		{
		  guiMngr.setHighCtrl(null);
		}

		ActiveCtls.clear();
		ActiveCtls = null;

		mwh = null;
		removeFocusListener( feh );
		feh = null;
		removeKeyListener( keh );
		keh = null;
		planeModel = null;
		tpFrame = null;
		statusBar = null;
		mse = null;
		offScreenBuffer = null;
  }

  static class FocusEventHandler extends FocusAdapter 		{

	final AwtDefaultTextPlaneView owner;
	FocusEventHandler(final AwtDefaultTextPlaneView owner) 		{
	  this.owner = owner;
	}

	public void focusGained( FocusEvent evt ) 		{
		// Focus that arrives at a view other than the current high canvas's view is passed on to
		// that view, and hasFocus stays false.
		if ( owner.guiMngr.getHighCanvas().getTextPlaneView().getImplComponent() != owner.getImplComponent() ) 			{
		  owner.guiMngr.getHighCanvas().getTextPlaneView().getImplComponent().requestFocus();
        return;
		}
		owner.hasFocus = true;
		if (owner.mse != null)
		  owner.mse.setCurCtrl(0); 
	}

	public void focusLost( FocusEvent evt ) 		{
		// Clearing the flag also stops mouse drags from being sent while another view has focus.
		owner.hasFocus = false;
		if (owner.mse != null)
		  owner.mse.setLstCtrlToLoseFocus(0); 
	}
  }

  // End class FocusEventHandler

  public class MouseEventHandler implements TextPlaneMouseListener 		{

	/**
	 * The last mouse event of any kind, including moves and entries, which flushMSE converts into
	 * positions.
	 */
	private MouseEvent curEvnt;
	/**
	 * 1 when the modifiers are exactly button 1, otherwise 2; the value is sent as the status
	 * byte.
	 */
	byte curStatus;
	AwtDefaultTextPlaneView	view;

	public MouseEventHandler (AwtDefaultTextPlaneView initView) 	{
	  view = initView;
	}

    public MouseListener getMouseListener()		{
      return this;
    }

    public MouseMotionListener getMouseMotionListener()		{
      return this;
    }

	public void mouseExited (java.awt.event.MouseEvent e) 		{

	}

	public void mouseClicked (java.awt.event.MouseEvent e) 		{
	}

	/**
	 * Moves only update the stored event and status; nothing is sent to the host.
	 */
	public void mouseMoved (java.awt.event.MouseEvent e) 		{
		setCurEvnt(e);
		setCurrentStatus(e);
		if (!hasFocus)
		  return;
	}

	public void mouseDragged (java.awt.event.MouseEvent e) 		{
		setCurEvnt(e);
		setCurrentStatus(e);
               
		if (!hasFocus)
		  return;
 		// Each packet here and in the press and release handlers starts with the bytes 0 and -1,
 		// followed by one status byte.
 		if (!shouldSndMSE(e, false)) 					{
		    return;
		}
		  // Normal event processing.
		applet.write(0);
		applet.write(-1);
		applet.write(curStatus);
		applet.writeflush();
	}

	public void mousePressed (java.awt.event.MouseEvent e) 		{
		int left;
		setCurEvnt(e);
		setCurrentStatus(e);
		// An open popup is answered with an empty response before the press is handled.
		if(guiMngr.isPopupVis()) { 
                  applet.sendPopupResponse(0,"");
		}

		if (!hasFocus) {
              
		  if (e.getSource() instanceof AwtDefaultTextPlaneView) {
			if(guiMngr.getHighCanvas() == canvas) 						{
			  // A click on the panel itself takes focus only when this view belongs to the current
			  // high canvas.
			  requestFocus();
                          
			} 
		  }
		}

		// left is 1 only for a plain button-1 press; a shift-click or another button gives 0.
		if( e.getModifiers() != InputEvent.BUTTON1_MASK )
		  left = 0;
		else  left = 1;
		if (!shouldSndMSE(e, left==0)) 					{
			return;
		}

		if (!hasFocus)
		  guiMngr.getHighCanvas().getTextPlaneView().getMouseEventHandler().setCurEvnt(curEvnt);
		
		applet.write(0);
		applet.write(-1);
		if (left==0) 					{
			applet.write(curStatus);
 		} else 					{
			if (e.getClickCount() == 2)						{
			  // A plain left double-click sends 17 in place of the status byte.
			  applet.write(17);
			}
			else
			  applet.write(curStatus);	
		}
		applet.writeflush();
	}

	/**
	 * Releases are sent even when the view lacks focus: -126 for a non-left button, -127 for a
	 * left release, and -111 for a left double-click.
	 */
	public void mouseReleased (java.awt.event.MouseEvent e) 		{
		int left;
		setCurEvnt(e);
		setCurrentStatus(e);
		if( e.getModifiers() != InputEvent.BUTTON1_MASK )
		  left = 0;
		else 
                  left = 1;
               
		if (!shouldSndMSE(e, false)) 					{
			return;
		}
		if (!hasFocus) {
                  guiMngr.getHighCanvas().getTextPlaneView().getMouseEventHandler().setCurEvnt(curEvnt);
                }
		applet.write(0);
		applet.write(-1);
		if (left==0) 					{
			applet.write(-126); // release code
		} else 					{
			byte sndMs = -127;
			if (e.getClickCount() == 2)							{
				sndMs = -111;
			}
			applet.write(sndMs); // release code
		}
		applet.writeflush();
	  
	}

	public void mouseEntered (MouseEvent e) 		{
		setCurEvnt(e);
		setCurrentStatus(e);
	}

	public void flushMSE() 	{
		if (mse == null) {
          mse = canvas.createMSE();
        }
          
		if (curEvnt != null) {
      	  mse.setMseStatus(curStatus); 
      	  Point loc = new Point();

          Frame frame = getTopFrame();
          int mnuBar = 0;
     
          if (frame != null) {

              if (frame != guiMngr.getMainWindow()) {
                  if (frame.isVisible())
                    loc = frame.getLocation();
                  if ((frame instanceof PvxWindow) &&
                      ((PvxWindow)frame).isDialWMnu())
                    mnuBar = -25;

                  // location relative to the main window
                  int relativeX = loc.x;
                  int relativeY = loc.y;
                  Window mainWindow = guiMngr.getMainWindow();
                  if (mainWindow.isVisible()) {
                      loc = mainWindow.getLocation();
                      loc.x = relativeX - loc.x;
                      loc.y = relativeY - loc.y;
                    }
                }
              else {
                  if (this.view.getParent() != null)
                      loc = this.view.getParent().getLocation();
              }
          }
          
        
          int titleBarH = 0;
          
          // The frame's top inset is subtracted only for dialog frames and for window number 1.
          if (frame != null && (planeModel.getFrmType() == DIALOG_FRM_TYPE ||
              planeModel.getWinNumber() == 1))
            titleBarH = frame.getInsets().top;
          if (planeModel.getWinNumber() == 1)
            titleBarH += JavXUtil.TOOLBAR_H; // the tool bar above the base window's plane

          Component srcComp = curEvnt.getComponent();
          Component parent = srcComp.getParent();
	      
              int compX = srcComp.getLocation().x;
	  
          int compY = srcComp.getLocation().y;
	      
	      compY -= titleBarH;
              
              int eSrcX = curEvnt.getX();
	      int eSrcY = curEvnt.getY();
	      int scrlR_Row = planeModel.getScrOffRow();
	      int scrlR_Col = planeModel.getScrOffCol();
                  
              int curLineInBin;
              int curColmnInBin;

        	curLineInBin = compY + eSrcY;
        	curColmnInBin = compX + eSrcX;
        	
        	// 255 marks a position outside the scrolled text area
        	if (eSrcY < scrlR_Row)
          	  curLineInBin = 255;
        	else {
          	  curLineInBin = curLineInBin - scrlR_Row;
          	  curLineInBin = curLineInBin / planeModel.getCharHeight();
          	}

        	if (eSrcX < scrlR_Col)
          	  curColmnInBin = 255;
        	else {
          	  curColmnInBin = curColmnInBin - scrlR_Col;
          	  curColmnInBin = curColmnInBin / planeModel.getCharWidth();
          	}

                // For events from child controls, points left of or above loc are also marked 255.
                if (curEvnt.getSource() != this.view) {
         	  if (eSrcY < loc.y)
          	    curLineInBin = 255; 
          	  if (eSrcX < loc.x)
          	    curColmnInBin = 255;
                }

          	// The base column and line of the window are derived from loc, for example 200/8 = 25
          	// for 8-pixel cells.
          	mse.setColumn(curColmnInBin, (loc.x / planeModel.getCharWidth()));
      	 	mse.setLine(curLineInBin, (loc.y / planeModel.getCharHeight()));
          	mse.setCurrentX(compX + eSrcX, loc.x);
          	mse.setCurrentY(compY + eSrcY, loc.y);
	}
}

    private void setCurrentStatus(MouseEvent e) 		{
	  // Matching is exact, so button 1 with Shift held, or button 3, gives status 2.
	  if( e.getModifiers() == InputEvent.BUTTON1_MASK )
	    curStatus = 1;
	  else if( e.getModifiers() == InputEvent.BUTTON2_MASK )
	    curStatus = 2;
	  else
	    curStatus = 2;
	}
	
    /**
     * @param curEvnt The curEvnt to set.
     */
    public void setCurEvnt(MouseEvent curEvnt) {
        this.curEvnt = curEvnt;
    }
    /**
     * @return Returns the curEvnt.
     */
    public MouseEvent getCurEvnt() {
        return curEvnt;
    }
}

  // Inner Class KeyEventHandler

  static class KeyEventHandler extends KeyAdapter	{

	final AwtDefaultTextPlaneView owner;
	KeyEventHandler(final AwtDefaultTextPlaneView owner) 		{
	  this.owner = owner;
	}
		/**
		 * Handles the keys that produce no typed character. The modifier byte is 1 for Shift plus
		 * 2 for Ctrl, so Ctrl+Shift gives 3. Delete and Insert are sent as codes 46 and 45, and
		 * the navigation and F1 to F12 keys as their Java key codes. A plain Tab is sent as one
		 * byte and consumed, while Tab with a modifier goes out as a three-byte code. Other keys
		 * reach the host only through keyTyped.
		 */
		public void keyPressed( KeyEvent evt ) 			{
			int kc = 0;
			int  byte2= 0;
			kc = evt.getKeyCode();

			if (kc == KeyEvent.VK_SHIFT || kc == KeyEvent.VK_CONTROL ) 				{
				// we don't want to do anything
				return;
			}
			if (evt.isShiftDown())  byte2 = 1;
			
  		    if (evt.isControlDown()) byte2 += 2; 
  		   
  		    char kchar = evt.getKeyChar();
			
  				switch( kc )						{
  			    case KeyEvent.VK_DELETE:
  					    write3BKeyCode ( 46, byte2 );
  			    		evt.consume();
  						break;
  			        case KeyEvent.VK_TAB:
  			        	if (byte2 >0)
  			        	    write3BKeyCode( kc, byte2);
  			        	else 
   			        	  {
   			        		write1BKeyCode(kc);
    	    		        evt.consume();
   			        	  }
  					    break;
  			        case KeyEvent.VK_RIGHT:
  			             // key code 39 is also the apostrophe character
 			             if (evt.getKeyChar() == '\'') 
 			            	 break;
  			        case KeyEvent.VK_PAGE_UP:
  					case KeyEvent.VK_PAGE_DOWN:
  					case KeyEvent.VK_END:
  					case KeyEvent.VK_HOME:
  					case KeyEvent.VK_LEFT:
  					case KeyEvent.VK_UP:
  					case KeyEvent.VK_DOWN:	
  					case KeyEvent.VK_F1:	
  					case KeyEvent.VK_F2:
  					case KeyEvent.VK_F3:
   					case KeyEvent.VK_F4:
  					case KeyEvent.VK_F5:	
  					case KeyEvent.VK_F6:
  					case KeyEvent.VK_F7:
  					case KeyEvent.VK_F8:
  					case KeyEvent.VK_F9:
  					case KeyEvent.VK_F10:
  					case KeyEvent.VK_F11:
  					case KeyEvent.VK_F12:
  						write3BKeyCode( kc, byte2);
  						break;
  					case KeyEvent.VK_INSERT:
  						write3BKeyCode( 45, byte2);
  						break;
  					default: 						
  						break;
				}

		}

		/**
		 * Writes a 0 marker, the modifier byte and the key code, then flushes; Shift+F1 gives 0,
		 * 1, 112.
		 */
		public void write3BKeyCode(int cc, int byte2) 		{
                        owner.applet.write(0);
                        owner.applet.write((byte) byte2);
                        owner.applet.write(cc);
			owner.applet.writeflush();
		}

		public void write1BKeyCode(int cc) 		{

                        owner.applet.write(cc);
			owner.applet.writeflush();
		}

    public void keyTyped( KeyEvent evt ) 		{
		// Only the low 8 bits of the character are sent, so '€' (0x20AC) goes out as 0xAC.
		byte bchr = (byte) evt.getKeyChar();
		// Tab and Delete are left to keyPressed so that they are not sent twice.
		if ( bchr == KeyEvent.VK_TAB  || bchr == KeyEvent.VK_DELETE)
			return;
		// Enter is sent as a carriage return rather than a line feed.
		if( bchr == '\n') bchr = '\r'; 
		owner.applet.write(bchr);
		owner.applet.writeflush();
    }

  }

  // End class KeyEventHandler

    // mouse events from other enabled components are not sent
    private boolean shouldSndMSE(MouseEvent e, boolean right) 
    {
        boolean sendMSE = true;
        
        if (e.getSource() instanceof Component) { 
            Component src = (Component)e.getSource();
            // Events are blocked only when the source is an enabled component whose class this
            // panel is not an instance of. Events from the panel itself, and from disabled child
            // controls, are passed on.
            if (!src.getClass().isInstance(getImplComponent()) && src.isEnabled())
                sendMSE = false;
        }

      return sendMSE;
    }

    public boolean isMakeVisible() {
        return makeFrameVisible;
    }

    public void setMakeVisible(boolean mv) {
        this.makeFrameVisible = mv;
    }

    public Window getTopWindow() {
        return null;
    }

    /**
     * Keeps the panel focusable so the key handler receives keystrokes.
     */
    public boolean isFocusTraversable() {
        return true;
    }

    public Component add(Component comp, int indx) {
      // In speedVisible mode, adding a control shows the top frame's wait dialog, which
      // speedVisible later hides.
      if (guiMngr.speedVisible && (getTopFrame() != null))
        ((AwtDialogueFrame)tpFrame).showWaitDial();
      return super.add(comp, indx);
    }
    public void remove(Component comp) {
      // Only visible components trigger the wait dialog, so scrlRemoveCtls and removeAllCtrl,
      // which hide controls before removing them, do not trigger it.
      if (comp.isVisible())
        if (guiMngr.speedVisible && (getTopFrame() != null))
          ((AwtDialogueFrame)tpFrame).showWaitDial();
      super.remove(comp);
    }
}

// End class AwtDefaultTextPlaneView
