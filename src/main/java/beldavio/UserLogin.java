package beldavio;

/** User name and password asked for by the login box (see GUIManagerI.displayLoginBox);
 *  an empty user means the login was cancelled.
 */
public class UserLogin {
    public String user = "", pass = "";
    public boolean chgPass;   // the user asked to change the password
}
