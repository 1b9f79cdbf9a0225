package calmefen;

import java.awt.Component;
import java.awt.Container;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

/**
* Title: DefaultPvxComponent
* Description: DefaultPvxComponent extends the class java.awt.Container and implements the interfaces PvxComponent and OCXComponentI.
* Class DefaultPvxComponent, leaning on the implementation of instances of DefaultOCXComponent,
* provides for instances of generic java.awt.Components to be handled like Visual Extend OCX components.
* 
*/

/**
 * @see calmefen.DefaultOCXComponent DefaultOCXComponent
 * @see beldavio.PvxComponent IPvxComponent
 * @see calmefen.OCXComponentI OCXComponentI
 */
public class DefaultPvxComponent extends Container implements PvxComponent, OCXComponentI
{
	/**
	 * Every PvxComponent and OCXComponentI call below is forwarded to this delegate, except
	 * hasFocus, removeAllPvxListeners and getImplContainer.
	 */
	DefaultOCXComponent ocxComponent;

	/**
	 * DefaultPvxComponent constructor required to receive
	 * the component to be represented and a reference to PvxGUIManager.
	 * 
	 *
	 * @param comp The java.awt.Component this class represents.
	 * @param initGuiManager PvxGUIManager which is connected to the JavXClient virtual machine.
	 */
	public DefaultPvxComponent(Object comp, PvxGUIManager initGuiManager)
	{
		// The host is read from the manager, so a null manager fails here with a
		// NullPointerException.
		ocxComponent = new DefaultOCXComponent(comp, initGuiManager, initGuiManager.pvxHost);
	}
	//----------------------------------------------------------------------
	public byte getMajor(){return ocxComponent.getMajor();}

	public int getCtl(){return ocxComponent.getCtl();}
	//----------------------------------------------------------------------

	public byte getEOM(){return ocxComponent.getEOM();}

	public int getFocusVal(){return ocxComponent.getFocusVal();}

	public static final String commonProps = ",Col,Cols,CtlName,Focus,Height,hWnd,Key,Left,Line,Lines,Parent,,Top,Value,Visible,Width,OnFocusCtl,PvxEvents,";

	public String getProps()
	{
		String retVal = "";

	   	// The shared property names are appended only when the wrapped object is an AWT Component;
	   	// other objects expose just the delegate's list.
	   	if(getJavaComponent() instanceof Component)
			retVal += commonProps;

		return ocxComponent.getProps() + retVal;
	}


	public String getCtlString(){return ocxComponent.getCtlString();}

	public String getMessage(){return ocxComponent.getMessage();}

	public String getPropVal(String propName, boolean bNumeric){return ocxComponent.getPropVal(propName, bNumeric);}

	public void setEOM(byte eom){ocxComponent.setEOM(eom);}

	public void setFocusVal(int ctl){ocxComponent.setFocusVal(ctl);}

	public void setMessage(String mess){ocxComponent.setMessage(mess);}

	public void setPropVal(String propName, String writeValue, boolean bNumeric){
		ocxComponent.setPropVal(propName, writeValue, bNumeric);
	}

	/**
	 * Overrides Component.hasFocus and always reports false, whatever the wrapped component's
	 * focus state.
	 */
	public boolean hasFocus(){return false;}

    public Object getJavaComponent(){return ocxComponent.getJavaComponent();}

	public void addPvxListener(String eventListenerName, String ctl)
	{
		ocxComponent.addPvxListener(eventListenerName, ctl);
	}

	 public void removeAllPvxListeners(){}

	 public PropertyListHelper getPropertyListHelper(){  return ocxComponent.getPropertyListHelper(); }

	 /**
	  * Returns this wrapper, not the wrapped component; getJavaComponent gives that.
	  */
	 public Object getImplContainer(){ return this; }
}
