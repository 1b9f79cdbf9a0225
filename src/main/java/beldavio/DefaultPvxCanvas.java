/*
 * Builds a text plane from two parts: a view supplied by the host's GUI manager, and a model
 * holding the geometry and attributes. The two are then linked together. Every shorter constructor
 * delegates to the full one, filling the missing title, printer flag and status bar with null or
 * false.
 */
package beldavio;

import java.awt.Component;

import mirilia.PvxHost;

public class DefaultPvxCanvas implements PvxCanvas {

     TextPlaneView view;
     TextPlaneModel model;

    public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
                     int []cur, int windNumb, boolean txtWn,  PvxHost appl){

        this(x, y, widt, hight, bor, cur, windNumb, txtWn,  appl, null, false, null);
        }
    public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
                        int []cur, int windNumb, boolean txtWn, String titl, PvxHost appl){

          this(x, y, widt, hight, bor, cur, windNumb, txtWn,  appl, titl, false, null);
     }
    public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
                     int []cur, int windNumb, boolean txtWn, String titl,  PvxHost appl, boolean prnter){

          this(x, y, widt, hight, bor, cur, windNumb, txtWn,  appl, titl, prnter, null);
     }
    public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
                         int [] cur, int windNumb, boolean txtWn,
                         Component statBar, PvxHost appl){

        this(x, y, widt, hight, bor, cur, windNumb, txtWn,  appl, null, false, statBar);

    }
    public DefaultPvxCanvas(int x, int y, int widt, int hight, int bor,
                         int [] cur, int windNumb, boolean txtWn,
                          PvxHost appl, String titl, boolean prnter, Component statBar){


        // The view is made first because the model constructor takes it; the model is then handed
        // back to the view, and the mouse handler is created last from this fully built canvas.
        // The host's GUI manager must be a PvxGUIManager or the cast fails.
        view = ((PvxGUIManager)appl.getPvxGuiManager()).makeTextPlaneView(this, statBar, appl);
        model = new DefaultTextPlaneModel(x, y, widt, hight, bor, cur, windNumb, txtWn,  appl,
                               titl, prnter, view);
        view.setTextPlaneModel(model);
        view.setMse(createMSE());
    }

   /**
    * Only the model is cleared; the view reference remains set.
    */
   public  void setToNull(){
        model.setToNull();
    }


public MseI createMSE(){
            return new  Mse( this,PvxGUIManager.screenSize);
    }

    public  TextPlaneView getTextPlaneView() {
        return view;
   }

    public TextPlaneModel getTextPlaneModel(){
        return model;
    };
 }
