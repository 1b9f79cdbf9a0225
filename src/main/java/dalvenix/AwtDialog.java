/*
 * Builds a simple AWT message dialog. The text is split on newline characters into one centred
 * label per line, with one or two buttons beneath. Pressing a button records its caption in
 * selected and hides the dialog. The main constructor splits the text with countNewLines before
 * jbInit lays out the panel, because jbInit reads those lines from lbls. A separate constructor
 * skips the layout entirely and only paints a wait image over the central area.
 */
package dalvenix;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;


public class AwtDialog extends Dialog
{



    Panel panel1;

    GridBagLayout gridBagLayout1;

    Button button1;

    Label label1;



    Button button2;




    String lblTxt, btn1Txt, btn2Txt;

    /**
     * Caption of the button last pressed. Closing the window from the title bar leaves it
     * unchanged, so it stays CANCEL unless a button was used first.
     */
    String selected = "CANCEL"; //default

    /**
     * Lines of the label text, filled in order by countNewLines; jbInit consumes exactly numLines
     * of them.
     */
    Vector lbls;

    int numLines;

    Image waitImg;




    public AwtDialog (Frame frame, String title, boolean modal,String lblTxtInit, String btn1TxtInit, String btn2TxtInit )
    {

        super( frame, title, modal );


        lbls = new Vector();

        lblTxt = lblTxtInit;

        // Must run before jbInit, which takes the first line for label1 and the remaining lines
        // for the extra labels.
        numLines = countNewLines(lblTxt);

        btn1Txt = btn1TxtInit;
        btn2Txt = btn2TxtInit;



        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
            add(panel1);
            pack();

            //Center the window
            Dimension screenSize = getToolkit().getScreenSize();
            // The free space on each axis is halved to centre the dialog; when the dialog is
            // larger than the screen the offset is clamped to 0 so the top-left corner stays on
            // screen. Example: a 1024-wide screen and a 300-wide dialog give nx = 362.
            int nx = screenSize.width - getSize().width;
            int ny = screenSize.height - getSize().height;
            if(nx>0)
            {
                nx /= 2; //scale x
            } else{
                nx = 0;
            }
            if(ny > 0)
            {
                ny /= 2; //scale Y
            } else{
                ny = 0;
            }


            setLocation(nx,ny);

        }
        catch(Exception ex) {
            ex.printStackTrace();
        }



    }




    public void paint(Graphics g)
    {
        if(waitImg != null)
        {
            // Draws the image over the central half of the dialog. For a 400x200 dialog, imgW=200
            // and imgH=100, and the image is drawn at (100,50), leaving a quarter margin on every
            // side; super.paint then does the normal container painting.
            int imgW = getWidth()/2 , imgH =  getHeight()/2;
            int imgX = imgW - imgW/2, imgY = imgH - imgH/2;
            g.drawImage(waitImg, imgX, imgY, imgW, imgH,this);
        }
        super.paint(g);
    }
    public AwtDialog(Frame frame, boolean modal)
    {
        // Both shorter constructors pass empty strings, so the second button is hidden and a
        // single empty label is shown.
        this(frame,"",modal,"","","");
    }

    public AwtDialog(Frame frame)
    {
        this (frame, "", false,"","","");

    }



    /**
     * Unlike the other constructors this one never calls jbInit or pack, so lbls, the buttons and
     * the panel stay null. The dialog shows only the wait image drawn in paint, and its size comes
     * from whoever shows it.
     */
    public AwtDialog(Frame frame,String  title, Image waitImage)
    {
        super (frame, title, false);

        waitImg = waitImage; //will be displayed


    }



    /**
     * Component initialization
     *
     * @throws java.lang.Exception when error
     */void jbInit() throws Exception
    {
        panel1 = new Panel();
        gridBagLayout1 = new GridBagLayout();
        button1 = new Button();
        label1 = new Label();


        button2 = new Button();

        button1.setLabel(btn1Txt);


        panel1.setLayout(gridBagLayout1);




        button2.setLabel(btn2Txt);
       // An empty second caption leaves button2 disabled and invisible, but it is still added to
       // the grid below, so the layout code needs no separate case.
       if (btn2Txt.equals(""))
       {
            button2.setEnabled(false);
            button2.setVisible(false);

       }
       else
            {
                button2.addActionListener(new ActionListener() {


             public void actionPerformed(ActionEvent e) {
                    selected = btn2Txt;
                    setVisible(false);
                }
            });

        }

        button1.addActionListener( new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    selected = btn1Txt;
                    setVisible(false);
                }
            });
        // numLines is at least 1 and lbls holds exactly numLines entries, so nextElement here and
        // inside the loop never runs past the end.
        Enumeration enumeration = lbls.elements();
        label1.setText(enumeration.nextElement().toString());

        int yCord =0;
        int labelWeights;
        // vertical space allocated to labels  (spread evenly between numLines )
        labelWeights = 50/numLines;
        GridBagConstraints gb1 =  new GridBagConstraints();
               gb1.gridx = 0;
               gb1.gridy = yCord;
               gb1.gridwidth = 3;
               gb1.gridheight = 1;
               gb1.weightx = 100.0;
               gb1.weighty = labelWeights;
               gb1.anchor = GridBagConstraints.CENTER;
               gb1.fill = GridBagConstraints.BOTH;
               gb1.insets = new Insets(0, 10, 0, 10);
        panel1.add(label1,gb1);


          // yCord grows by x on each pass, so four lines sit at gridy 0, 1, 3 and 6; the labels
          // stay in text order because the values only increase.
          for(int x =1; x<numLines; x++)
          {
              yCord +=x;
                    gb1 =  new GridBagConstraints();
                   gb1.gridx = 0;
                   gb1.gridy = yCord;
                   gb1.gridwidth = 3;
                   gb1.gridheight = 1;
                   gb1.weightx = 100.0;
                   gb1.weighty = labelWeights;
                   gb1.anchor = GridBagConstraints.CENTER;
                   gb1.fill = GridBagConstraints.BOTH;
                   gb1.insets = new Insets(0, 10, 0, 10);
                     Label dynLabel  = new Label (enumeration.nextElement().toString());
                      panel1.add(dynLabel, gb1);
          }





       // add button 1

       yCord++;
        // The buttons take the row after the last label, in columns 0 and 2, beneath labels that
        // span all three columns.
        GridBagConstraints gb2 =  new GridBagConstraints();
        gb2.gridx = 0;
        gb2.gridy = yCord;
        gb2.gridwidth = 1;
        gb2.gridheight = 1;
        gb2.weightx = 50.0;
        gb2.weighty = 50.0;
        gb2.anchor = GridBagConstraints.CENTER;
        gb2.fill = GridBagConstraints.BOTH;
        gb2.insets = new Insets(10, 10, 10, 10);
         panel1.add(button1,gb2);




      // add button 2
        GridBagConstraints gb3 =  new GridBagConstraints();
        gb3.gridx = 2;
        gb3.gridy = yCord;
        gb3.gridwidth = 1;
        gb3.gridheight = 1;
        gb3.weightx = 50.0;
        gb3.weighty = 50.0;
        gb3.anchor = GridBagConstraints.CENTER;
        gb3.fill = GridBagConstraints.BOTH;
        gb3.insets = new Insets(10, 10, 10, 10);
         panel1.add(button2,gb3);





    }



    protected void processWindowEvent(WindowEvent e) {
        // Closing the window only hides it through cancel; super.processWindowEvent still runs, so
        // window listeners are notified.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);
    }



    void cancel() {

        setVisible(false);



    }




    /**
     * Splits message on each newline into lbls and returns the line count. Example: the text a,
     * newline, b adds a and b and returns 2. A trailing newline adds a final empty line, and an
     * empty string adds one empty line and returns 1.
     */
    private int countNewLines(String message)
         {
                int lblCount = 1;

               int x = message.indexOf('\n');



                     while(x>-1)
                     {
                                 lblCount ++;
                                 lbls.addElement(message.substring(0, x));

                                 message = message.substring(x+1);
                                 x = message.indexOf('\n');

                     }


                 // add last line of multi line dialogue.

                        lbls.addElement(message);

            return lblCount;

         }




}
