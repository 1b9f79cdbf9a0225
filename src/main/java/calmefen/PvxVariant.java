package calmefen;

import java.util.Hashtable;

import mirilia.JavXUtil;

/**
 * Title: PvxVariant.java
 * Description: An implementation of Variant from VB.
 * Such an entity allows for OCX control attribute value storage and retrieval
 */

public class PvxVariant{
	  //members

	  int len;

	  /**Type may be:  <br><br>
	   ' B - Boolean<br>
	   ' C - Byte<br>
	   ' N - Short<br>
	   ' I - Integer<br>
	   ' O - Object<br>
	   ' S - String<br>
	   ' R - double<br>
	   ' E - Empty (pre-initialised state)<br>
	   */
	  public String type = "E";//internal dictionary type

		/**Values are typesafe*/
	  public Object val;//Internal dictionary

	  /**
	   * Shared by all instances and filled by the first constructor call; E has no entry.
	   */
	  public static final Hashtable typesMap = new Hashtable();

		//general constructor
		public PvxVariant(){
			super();
			// populate map
			if(typesMap.isEmpty()){
				typesMap.put("B", Boolean.TYPE);
				typesMap.put("C", Byte.TYPE);
				typesMap.put("R", Double.TYPE);
				typesMap.put("N", Short.TYPE);
				typesMap.put("I", Integer.TYPE);
				typesMap.put("O", Object.class);
				typesMap.put("S", String.class);
			}
	   }//PvxVariant

	   void setType(String init_type){
		  type = init_type;
	   }//setType

	   String getType(){
		  return type;
	   }//getType

	   Class getClassType(){
		  return (Class)typesMap.get(type);
	   }//getClassType


	   void setVal(Object val){
		  this.val = val;
	   }//setVal

	   Object getVal(){
		   if(val == null || val.getClass() == typesMap.get(type)){
				return val;
		   }else{
				char key = type.charAt(0);
				String v = val.toString().toUpperCase(JavXUtil.local);
				switch(key){
					// Case-insensitive: only "false" or "0" give false, and any other text gives
					// true.
					case 'B':if(v.equals("FALSE")||v.equals("0")){
								val = new Boolean(false);
							}else{
								val = new Boolean(true);
							}
							break;
					// Non-numeric text leaves val unchanged; numeric text out of range, e.g. 300
					// for C, throws NumberFormatException.
					case 'C':if(JavXUtil.isNumericArg(v)){
								val = new Byte(v);
							}
							break;
					case 'R':if(JavXUtil.isNumericArg(v)){
								val = new Double(v);
							}
							break;
					case 'N':if(JavXUtil.isNumericArg(v)){
								val = new Short(v);
							}
							break;
					case 'I':if(JavXUtil.isNumericArg(v)){
								val = new Integer(v);
							}
							break;
					case 'S':val = val.toString();
				}
				return val;
		   }
	   }//getVal

	   public void clear(){
		  val = null;
		  type = "E";
	   }
}
