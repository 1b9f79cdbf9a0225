/*
 * Wraps an arbitrary Java object so that a client can list, read, write and call its public
 * members by name, using only text. Construction reflects the object's public methods and fields,
 * and those of an inner helper that holds name, listener-list and error state, into the
 * comma-separated props list and into upper-case lookup tables. getPropVal parses forms such as
 * m(1,"a") or f.GET(2), turns each text argument into a typed value, picks a fitting overload and
 * formats the result. setPropVal parses text and stores it. Failures set an error number, often
 * with a message, on the helper and pass the number to the host.
 */
package calmefen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import beldavio.GUIManagerI;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;

import mirilia.JavXUtil;
import mirilia.PvxHost;

/**
 * This class is the DefaultOCXComponent.  The default
 * <code>OCXComponentI</code> implementation, which wraps
 * an arbitrary java object.<br>
 */
public class DefaultOCXComponent implements PvxComponent, OCXComponentI {
    private byte major;
    private byte eom;
    private int ctlValue;
    private int focusVal;
    private String message;
    /**
     * Comma-separated member list for the PROPS attribute, with methods as "name()," and fields as
     * "name,". setJavaComponent fills it from the wrapped class. The constructor then appends the
     * helper's fields, "COUNT," for arrays, and the helper's methods.
     */
    private String props;
    /**
     * Maps each public method name, upper-cased with the locale JavXUtil.local, to its real
     * spelling so callers may use any case. Overloads share one entry, and the real name is later
     * matched against every overload.
     */
    private Hashtable trueMethodNames=new Hashtable();
    /**
     * Same upper-case to real-name mapping for the wrapped class's public fields. getPropVal
     * checks it with the name exactly as passed, so that check succeeds only for names already in
     * upper case.
     */
    private Hashtable trueFieldNames=new Hashtable();
    private Object javaComponent;
    private Class javaClass;
    /**
     * Registry of live controls. getHighActiveCtrls is looked up with keys of the form "Ctl" plus
     * a number, and addDefObject registers a returned object and yields the number that is sent
     * back in its place.
     */
    GUIManagerI guiManager;
    DefaultPvxComponentHelper helper;
    /**
     * Receives every error number through synCan and, from CtlTracker, the control number of each
     * fired event through sendCtl.
     */
    PvxHost pvxHost;
    private Hashtable eventList=new Hashtable();

    /**
     * The  constructor for <code>DefaultOCXComponent</code>
     * @param comp  The javaComponent
     * @param initGuiManager The current <code>GUIManagerI</code>
     * @see beldavio.GUIManagerI
     * @param init_host The <code>PvxHost</code> for this session.
     * @see mirilia.PvxHost
     */
    public DefaultOCXComponent(Object comp, GUIManagerI initGuiManager,
            PvxHost init_host) {
        // The component must be set first, because getAddListenerMethods and the helper's
        // constructor both read javaClass. comp must not be null, since its class is taken at
        // once.
        setJavaComponent(comp);
        this.pvxHost=init_host;
        this.guiManager=initGuiManager;
        // The helper has to exist before anything can fail, because setPvxErrorNumber and
        // setPvxErrorMsg write into it. Its PVXEVENTS is the listener list built from the
        // component's add...Listener methods.
        helper=new DefaultPvxComponentHelper(getAddListenerMethods());
        // Appends the helper's four public fields, PVXERROR, PVXEVENTS, PVXNAME and PVXERROR_N,
        // and records them in helperFieldNames so that getPropVal and PVXDESCRIBE can reach them
        // by name.
        this.props=this.props+this.getAttributeNames(helper.getClass(), helper.helperFieldNames);
        // COUNT is a pseudo-property that getPropVal serves from Array.getLength. It is listed
        // only when the component is an array.
        if (javaClass.isArray())
            this.props=this.props+"COUNT,";
        // The helper's public methods, PVXDESCRIBE and those inherited from Object, go last and
        // into helperMethodNames. getPropVal falls back to that table when the component has no
        // method of the asked name.
        this.props=this.props+this.getMethodNames(helper.getClass(), helper.helperMethodNames);
    }

    /**
     * This method generates a list of add----Listener methods found in the
     * <code>javaComponent</code> This list is formatted for use directly in
     * the <code>PROPS</code> attribute.
     * @return The list of addListener methods for this javaComponent.
     */
    public String getAddListenerMethods() {
        // Builds one "ListenerType;method," entry for each public method of the parameter type of
        // every public one-parameter method whose name starts with add and ends with Listener. For
        // example, addFooListener(pkg.FooListener), where FooListener declares fooHappened, yields
        // "pkg.FooListener;fooHappened,". An empty string means no such method exists.
        String retVal="";
        java.lang.reflect.Method[] theMethods=javaClass.getMethods();
        for (int i=0;i < theMethods.length;i++) {
            String name=theMethods[i].getName();
            // Only the name pattern and a single parameter decide here; the parameter type is not
            // checked further. Two add methods that take the same type list its methods twice.
            if (name.startsWith("add")==true&&name.endsWith("Listener")==true) {
                Class argTypes[]=theMethods[i].getParameterTypes();
                if (argTypes.length==1) {

                    Class eventListener=argTypes[0];
                    String evtListName=eventListener.getName();
                    java.lang.reflect.Method eventListenerMethods[]=eventListener.getMethods();
                    for (int x=0;x < eventListenerMethods.length;x++) {
                        String curMethodName=eventListenerMethods[x].getName();
                        retVal=retVal+evtListName+";"+curMethodName+",";
                    }
                }
            }

        }
        return retVal;
    }

    /**
     * It contains the intrinsic OCX object methods.
     * In this case, however, it is not attached to any javaComponent. It simply
     * is a place to stash the Pvx Like behavior of the javaComponent.
     */
    class DefaultPvxComponentHelper {
        /**
         * These fields are public because they are read and written through Class.getField and
         * Field.get, which see only public fields. PVXERROR holds the latest error message and
         * starts empty.
         */
        public String PVXERROR="";
        /**
         * Listener list from getAddListenerMethods, in the "Type;method," form whose parts
         * addPvxListener accepts.
         */
        public String PVXEVENTS;
        public String PVXNAME;
        /**
         * Latest error number, set by setPvxErrorNumber. getPropVal returns it when PVXERROR is
         * asked for in numeric mode.
         */
        public int PVXERROR_N;
        /**
         * Upper-case to real-name tables for the helper's own methods and fields. The outer
         * constructor fills them, and lookups use them after the component's tables.
         */
        private Hashtable helperMethodNames;
        private Hashtable helperFieldNames;

        public DefaultPvxComponentHelper(String init_PVXEVENTS) {
            // PVXNAME is the wrapped class's fully qualified name, so the helper must be built
            // after the component is set.
            this.PVXNAME=javaClass.getName();
            this.PVXERROR_N=0;
            helperMethodNames=new Hashtable();
            helperFieldNames=new Hashtable();
            this.PVXEVENTS=init_PVXEVENTS;
        }

        /** 
         * Finds a Method, a Field or Method on
         * the helper type  or a Method or Field of the
         * <code>javaComponent</code> and returns the associated
         * signature or declaration or "" if the method or field does
         * not exist in the <code>javaComponent</code> or <code>PvxComponentHelper</code>.
         * @param member The name of the method, field
         * or property.
         * @return The <code> Method.toString() </code> or <code>Field.toString()</code>
         */
        public String PVXDESCRIBE(String member) {
            String rVal="";
            // The member name is upper-cased to hit the lookup tables. The search order is
            // component methods, component fields, helper methods, then helper fields, and the
            // first table holding the name decides. An unknown name returns an empty string and
            // sets no error.
            String key=member.toUpperCase(JavXUtil.local);
            try {
                if (trueMethodNames.containsKey(key)) {
                    String trueName=(String)trueMethodNames.get(key);
                    rVal=getMethodDescribe(
                            trueName, javaClass);
                } else if (trueFieldNames.containsKey(key)) {
                    String trueName=(String)trueFieldNames.get(key);
                    // Field.toString gives the declaration text, for example "public int
                    // pkg.Foo.count".
                    Field field=javaClass.getField(trueName);
                    rVal=field.toString();
                } else if (helperMethodNames.containsKey(key)) {
                    String trueName=
                            (String)helperMethodNames.get(key);
                    rVal=getMethodDescribe(
                            trueName, helper.getClass());
                } else if (helperFieldNames.containsKey(key)) {
                    String trueName=(String)helperFieldNames.get(key);
                    java.lang.reflect.Field field=
                            helper.getClass().getField(trueName);
                    rVal=field.toString();
                }
            } catch (Exception e) {
                // Any reflection failure sets error 88 with the exception's message and leaves the
                // result empty.
                setPvxErrorNumber(88);
                setPvxErrorMsg(e);
            }
            return rVal;
        }

        /**
         * Returns the signature of the first public method with exactly this name, in the order
         * getMethods lists them. With overloads, only that one is described.
         */
        private String getMethodDescribe(
                String trueName, Class subjectClass) {
            java.lang.reflect.Method[] theMethods=
                    subjectClass.getMethods();
            for (int i=0;i < theMethods.length;i++) {
                if (trueName.equals(
                        theMethods[i].
                                getName())) {
                    return theMethods[i].
                            toString();
                }
            }
            return "";
        }
    }

    /**
     * Returns <code>major</code>.
     * @return <code>major</code>
     */
    public byte getMajor() {
        return major;
    }

    /**
     * Returns <code>CTL</code>.
     */
    public int getCtl() {
        return this.ctlValue;
    }

    /**
     * Returns <code>eom</code>.
     */
    public byte getEOM() {
        return eom;
    }

    /**
     * Returns <code>focusVal</code>.
     */
    public int getFocusVal() {
        return this.focusVal;
    }

    /**
     * Returns <PROPS> string.
     */
    public String getProps() {
        return this.props;
    }

    /**
     * Returns <CTL> string
     */
    public String getCtlString() {
        // Builds the same "Ctl" plus number key that the control registry is looked up with
        // throughout this class.
        return "Ctl"+this.ctlValue;
    }

    /**
     * Returns <message> string.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Returns the value of a particular field
     * of this <code>javaComponent</code> or method.
     */
    public String getPropVal(String propName, boolean bNumeric) {
        // Three forms are handled: "name(args)", with the argument text taken from the first '('
        // to the last ')'; a plain field name; and the array or helper pseudo-properties. Without
        // a '(' that comes before a ')', the name is treated as a field.
        int opnBrc=propName.indexOf('(');
        int clsBrc=propName.lastIndexOf(')');
        String rVal="";
        if (opnBrc!=-1&&opnBrc < clsBrc) {
            String methodName=propName.substring(0, opnBrc);
            String argStr=propName.substring(opnBrc+1, clsBrc);
            // A ".PUT" suffix, matched in any case, turns the call into a write. "Width.PUT(5)"
            // becomes setPropVal("Width", "5", bNumeric) once the four-character suffix is cut
            // off.
            if (methodName.toUpperCase(JavXUtil.local).
                    endsWith(".PUT")==true) {
                setPropVal(methodName.
                        substring(
                                0, methodName.length()-4), argStr, bNumeric);
                return "";
            } else if (methodName.toUpperCase(JavXUtil.local).
                    endsWith(".GET")==true) {
                return retrieveCompProperty(
                        methodName.
                        substring(0, methodName.length()-4), bNumeric, argStr);
            } else {
                // Splits the argument text at commas that are not inside a double-quoted string,
                // keeping the quotes on each piece. A comma separates when the text before it has
                // no quote, or an even quote count from JavXUtil.getUnEscOccur whose last quote is
                // followed only by whitespace and at most one final character. For "a,b",3 the
                // first comma leaves one quote, so fromIndx moves past it. The second comma leaves
                // two quotes, the last just before it, which gives the pieces "a,b" (quoted) and
                // 3.
                boolean isDelim=false;
                Vector argList=new Vector();
                int fromIndx=0;
                // The loop ends once argStr is consumed. An empty argument text gives no
                // arguments, and so a call with none.
                while (argStr.length() > 0) {
                    int cp=argStr.indexOf(',', fromIndx);
                    if (cp!=-1) {
                        String tmpStr=argStr.substring(0, cp);
                        int quoP=tmpStr.indexOf('"');
                        if (quoP!=-1) {
                            int quoCount=JavXUtil.getUnEscOccur(tmpStr, '"');
                            // An odd count means the comma lies inside an open string. The search
                            // resumes after it while tmpStr still starts at the beginning, so it
                            // grows to take in the next comma.
                            if ((quoCount%2)!=0) {
                                isDelim=false;
                            } else {
                                int lastQuo=tmpStr.lastIndexOf(
                                        '"');
                                if (lastQuo==cp-1) {
                                    isDelim=true;
                                } else {
                                    String tmpStr2=tmpStr.substring(0, tmpStr.length()-1).trim();
                                    if (tmpStr2.
                                            charAt(
                                                    tmpStr2.length()-
                                                    1)=='"') {
                                        isDelim=true;
                                    } else {
                                        isDelim=false;
                                    }
                                }
                            }

                        } else {
                            isDelim=true;
                        }
                        if (isDelim==true) {
                            argList.add(tmpStr);
                            argStr=argStr.substring(cp+1);
                        } else {
                            fromIndx=cp+1;
                        }

                    } else {
                        // With no comma left, the remainder, quotes included, is the last
                        // argument.
                        argList.add(argStr);
                        argStr="";
                    }
                }
                int numArgs=argList.size();
                Method method;
                Class subjectClass=null;
                Object subjectObject=null;
                // Component methods are searched before helper methods. Every class inherits
                // Object's public methods, so names such as toString resolve to the component, and
                // in effect the helper table supplies PVXDESCRIBE.
                if (trueMethodNames.containsKey(
                        methodName.
                        toUpperCase(JavXUtil.local))) {
                    methodName=
                            (String)trueMethodNames.get(methodName.
                            toUpperCase(JavXUtil.local));
                    subjectClass=javaClass;
                    subjectObject=this.javaComponent;
                } else if (helper.helperMethodNames.containsKey(
                        methodName.
                        toUpperCase(JavXUtil.local))) {
                    methodName=
                            (String)helper.helperMethodNames.get(methodName.
                            toUpperCase(JavXUtil.local));
                    subjectClass=helper.getClass();
                    subjectObject=helper;
                } else {
                    // An unknown method name sets error 88 and returns an empty string.
                    setPvxErrorNumber(88);
                    return "";
                }
                Object argsObj[]=new Object[numArgs];

                // All overloads with the real name are candidates. getPvxCallArgumentTypes fills
                // argsObj with typed values and returns their classes. getMethodArgumentTypes may
                // then convert argsObj in place to suit the chosen method, which is why the same
                // array is handed to callMethod.
                ArrayList nameMatch=getMethodsWithName(methodName, subjectClass);
                Class pvxParameterTypes[]=
                        getPvxCallArgumentTypes(argList.iterator(),
                        numArgs, argsObj);
                method=
                        getMethodArgumentTypes(nameMatch, pvxParameterTypes, argsObj);
                // When no overload fits the argument count and types, error 88 is set and the
                // result stays empty.
                if (method!=null) {
                    Object retObj=
                            callMethod(method, argsObj, subjectObject);
                    // A null return, which includes every void method and every failed call, gives
                    // an empty string.
                    if (retObj!=null) {
                        // In numeric mode the six boxed primitive number types print their value,
                        // and any other Number subclass leaves the result empty. A non-Number
                        // object, Boolean included, is registered with the GUI manager, and its
                        // control number is returned so the client can refer to it later.
                        if (bNumeric==true) {
                            if (retObj instanceof Number) {
                                if (retObj instanceof Integer) {
                                    rVal=""+
                                            ((Integer)retObj).intValue();
                                } else if (retObj instanceof Byte) {
                                    rVal=""+
                                            ((Byte)retObj).byteValue();
                                } else if (retObj instanceof Double) {
                                    rVal=""+
                                            ((Double)retObj).doubleValue();
                                } else if (retObj instanceof Float) {
                                    rVal=""+
                                            ((Float)retObj).floatValue();
                                } else if (retObj instanceof Long) {
                                    rVal=""+
                                            ((Long)retObj).longValue();
                                } else if (retObj instanceof Short) {
                                    rVal=""+
                                            ((Short)retObj).shortValue();
                                }
                            } else {
                                int ocxCtl=guiManager.addDefObject(retObj, 0, 0, 0, 0);
                                rVal=rVal+ocxCtl;
                            }
                        } else {
                            // In text mode the result is the returned object's toString.
                            rVal=retObj.toString();
                        }
                    }
                } else {
                    setPvxErrorNumber(88);
                }

            }
        } else if (trueFieldNames.containsKey(propName)) {
            rVal=this.retrieveCompProperty(propName, bNumeric, "");
        } else {
            Class type=javaComponent.getClass();
            // COUNT is recognized only in upper case and only for an array component, and it
            // reports the array length.
            if (type.isArray()==true&&propName.equals("COUNT")) {
                rVal=""+java.lang.reflect.Array.getLength(javaComponent);
            } else if (helper.helperFieldNames.containsKey(propName)) {
                try {
                    // PVXERROR asked for numerically returns the number held in PVXERROR_N instead
                    // of the message text.
                    if (propName.equals("PVXERROR")&&bNumeric==true)
                        propName="PVXERROR_N";
                    Field field=
                            helper.getClass().getField(
                            propName);
                    rVal=extractFieldValue(bNumeric, field, helper);
                } catch (java.lang.NoSuchFieldException nsfe) {
                    setPvxErrorNumber(88);
                    setPvxErrorMsg(nsfe);
                }
            } else {
                setPvxErrorNumber(88);
            }
        }
        return rVal;
    }

    /**
     * Reads a component field or, when the name is VAL and the class has no field of that name, an
     * element of an array component at the index in arrayIndx. For a field, arrayIndx is passed on
     * so that array fields return the listed elements. NoSuchField and Security exceptions set
     * error 88, and anything else, such as a bad index, sets error 65; the result then stays
     * empty.
     */
    private String retrieveCompProperty(
            String propName, boolean bNumeric, String arrayIndx) {
        String rVal="";
        try {
            String truePropName=(String)trueFieldNames.get(propName.toUpperCase(JavXUtil.local));
            // VAL is a pseudo-property only when no public field has that name. A non-array
            // component asked for VAL yields an empty string with no error.
            if (truePropName==null&&propName.toUpperCase(JavXUtil.local).equals("VAL")) {
                Class type=javaComponent.getClass();
                if (type.isArray()==true) {
                    Class arrayCompType=type.getComponentType();
                    // The index must be a single integer. A list or a non-number throws
                    // NumberFormatException, and an out-of-range index also throws; both are
                    // caught below as error 65.
                    int indx=Integer.parseInt(arrayIndx);
                    // Primitive elements are printed directly, with booleans as 1 or 0. A char
                    // array matches none of the type names and gives an empty string.
                    if (arrayCompType.isPrimitive()==true) {
                        String typeName=arrayCompType.getName();
                        if (typeName.equals("int")==true) {
                            rVal=rVal+
                                    java.lang.reflect.Array.
                                    getInt(javaComponent, indx);
                        } else if (typeName.equals("byte")==true) {
                            rVal=rVal+
                                    java.lang.reflect.Array.
                                    getByte(javaComponent, indx);
                        } else if (typeName.equals("double")==true) {
                            rVal=rVal+
                                    java.lang.reflect.Array.
                                    getDouble(javaComponent, indx);
                        } else if (typeName.equals("float")==true) {
                            rVal=rVal+
                                    java.lang.reflect.Array.
                                    getFloat(javaComponent, indx);
                        } else if (typeName.equals("short")==true) {
                            rVal=rVal+
                                    java.lang.reflect.Array.
                                    getShort(javaComponent, indx);
                        } else if (typeName.equals("long")==true) {
                            rVal=rVal+
                                    java.lang.reflect.Array.
                                    getLong(javaComponent, indx);
                        } else if (typeName.equals("boolean")==true) {
                            boolean b=
                                    java.lang.reflect.Array.
                                    getBoolean(javaComponent, indx);
                            if (b==true) {
                                rVal=rVal+"1";
                            } else {
                                rVal=rVal+"0";
                            }
                        }

                    } else {
                        // For object elements, numeric mode registers the element with the GUI
                        // manager and returns its control number, and text mode returns its
                        // toString. A null element gives an empty string.
                        Object fieldObj=
                                java.lang.reflect.Array.
                                        get(javaComponent, indx);
                        if (fieldObj!=null) {
                            if (bNumeric==true) {
                                int ocxCtl=
                                        guiManager.
                                                addDefObject(fieldObj, 0, 0, 0, 0);
                                rVal=rVal+ocxCtl;
                            } else
                                rVal=rVal+fieldObj.toString();
                        }

                    }
                }
            } else {
                // The component itself is the target object here, and arrayIndx may select
                // elements of an array field.
                Field field=
                        javaClass.getField(truePropName);
                rVal=extractFieldValue(bNumeric, arrayIndx, field, javaComponent);
            }
        } catch (java.lang.NoSuchFieldException nsfe) {
            setPvxErrorNumber(88);
            setPvxErrorMsg(nsfe);
        } catch (java.lang.SecurityException nsfe) {
            setPvxErrorNumber(88);
            setPvxErrorMsg(nsfe);
        } catch (Exception e) {
            setPvxErrorNumber(65);
            setPvxErrorMsg(e);
        }

        return rVal;
    }

    /**
     * Reads a field with no index list, so an array field yields nothing in numeric mode and its
     * own toString in text mode.
     */
    private String extractFieldValue(
            boolean bNumeric, Field field, Object object) {
        return extractFieldValue(bNumeric, "", field, object);
    }

    /**
     * Formats the value of field on object. In numeric mode, primitives print their value,
     * booleans print 1 or 0, other objects become control numbers from the GUI manager, and array
     * fields are read at each index in the comma-separated arrayIndx. In text mode the value's
     * toString is used, or, for an array field with indexes, the listed elements joined by commas.
     * Only IllegalAccessException is handled here, as error 88; parse and index failures go to the
     * caller.
     */
    private String extractFieldValue(
            boolean bNumeric, String arrayIndx, Field field, Object object) {
        String rVal="";
        try {
            if (bNumeric==true) {
                Class type=field.getType();
                if (type.isPrimitive()==true) {
                    String typeName=type.getName();
                    if (typeName.equals("int")==true) {
                        rVal=rVal+field.getInt(object);
                    } else if (typeName.equals("byte")==true) {
                        rVal=rVal+field.getByte(object);
                    } else if (typeName.equals("double")==true) {
                        rVal=rVal+field.getDouble(object);
                    } else if (typeName.equals("float")==true) {
                        rVal=rVal+field.getFloat(object);
                    } else if (typeName.equals("short")==true) {
                        rVal=rVal+field.getShort(object);
                    } else if (typeName.equals("long")==true) {
                        rVal=rVal+field.getLong(object);
                    } else if (typeName.equals("boolean")==true) {
                        boolean bVal=field.getBoolean(object);
                        if (bVal==true) {
                            rVal=rVal+"1";
                        } else {
                            rVal=rVal+"0";
                        }
                    }

                } else if (type.isArray()==true) {
                    // Element values are appended with no separator, so indexes "0,2" on an int
                    // field holding {10,20,30} give "1030". An empty index list gives an empty
                    // result, and a null object element adds nothing.
                    StringTokenizer toke=new StringTokenizer(arrayIndx,
                            ",");
                    int numbIndx=toke.countTokens();
                    int[] indexes=new int[numbIndx];
                    for (int inx=0;inx < numbIndx;inx++) {
                        indexes[inx]=
                                Integer.parseInt(toke.nextToken());
                    }
                    Class arrayCompType=type.getComponentType();
                    Object fieldArray=field.get(object);
                    for (int x=0;x < numbIndx;x++) {
                        if (arrayCompType.isPrimitive()==true) {
                            String typeName=arrayCompType.getName();
                            if (typeName.equals("int")==true) {
                                rVal=rVal+
                                        java.lang.reflect.Array.getInt(fieldArray,
                                        indexes[x]);
                            } else if (typeName.equals("byte")==true) {
                                rVal=rVal+
                                        java.lang.reflect.Array.getByte(fieldArray,
                                        indexes[x]);
                            } else if (typeName.equals("double")==true) {
                                rVal=rVal+
                                        java.lang.reflect.Array.
                                        getDouble(fieldArray, indexes[x]);
                            } else if (typeName.equals("float")==true) {
                                rVal=rVal+
                                        java.lang.reflect.Array.getFloat(fieldArray,
                                        indexes[x]);
                            } else if (typeName.equals("short")==true) {
                                rVal=rVal+
                                        java.lang.reflect.Array.getShort(fieldArray,
                                        indexes[x]);
                            } else if (typeName.equals("long")==true) {
                                rVal=rVal+
                                        java.lang.reflect.Array.getLong(fieldArray,
                                        indexes[x]);
                            } else if (typeName.equals("boolean")==true) {
                                boolean b=
                                        java.lang.reflect.Array.
                                        getBoolean(fieldArray, indexes[x]);
                                if (b==true) {
                                    rVal=rVal+"1";
                                } else {
                                    rVal=rVal+"0";
                                }
                            }

                        } else {
                            Object fieldObj=
                                    java.lang.reflect.Array.get(fieldArray, indexes[x]);
                            if (fieldObj!=null) {
                                int ocxCtl=
                                        guiManager.addDefObject(fieldObj, 0, 0, 0, 0);
                                rVal=rVal+ocxCtl;
                            }
                        }
                    }
                } else {
                    Object fieldObj=field.get(object);
                    if (fieldObj!=null) {
                        int ocxCtl=
                                guiManager.addDefObject(fieldObj, 0, 0, 0, 0);
                        rVal=rVal+ocxCtl;
                    }

                }
            } else {
                Object toBStr=field.get(object);
                // Each element is prefixed with a comma and the first comma is then cut off, so
                // "0,2" on {10,20,30} gives "10,30".
                if (field.getType().isArray()==true&&arrayIndx.length() > 0) {
                    StringTokenizer toke=new StringTokenizer(arrayIndx,
                            ",");
                    while (toke.hasMoreElements()) {
                        int indx=Integer.parseInt(toke.nextToken());
                        rVal=rVal+","+
                                java.lang.reflect.Array.
                                get(toBStr,
                                indx).toString();
                    }
                    rVal=rVal.substring(1);
                } else {
                    // A null field value reads as an empty string.
                    if (toBStr==null) {
                        rVal="";
                    } else
                        rVal=toBStr.toString();
                }

            }
        } catch (java.lang.IllegalAccessException nsfe) {
            setPvxErrorNumber(88);
            setPvxErrorMsg(nsfe);
        }
        return rVal;
    }

    /**
     * Sets the <code>eom</code> attribute.
     */
    public void setEOM(final byte eo) {
        this.eom=eo;
    }

    /**
     * Sets the <code>focusVal</code> attribute
     * @param ctl The CTL of the component to gain focus.
     */
    public void setFocusVal(final int ctl) {
        this.focusVal=ctl;
    }

    /**
     * Sets the <code>message</code> attribute
     * @param mess The message value.
     */
    public void setMessage(final String mess) {
        this.message=mess;
    }

    /*
     * Sets a public field of the javaComponent, or an element of the
     * javaComponent when it is an array.
     */
    public void setPropVal(final String propName,
            String writeValue, final boolean bNumeric) {
        // Writes a public field of the component, found by its upper-cased name. When there is no
        // such field and the component is an array, it writes one element given as "index,value".
        // In the field branch, NoSuchField and Security exceptions set error 88 and any other
        // exception sets error 65. The array branch has no handler, so its parse and index
        // failures reach the caller.
        String propKey=propName.toUpperCase(JavXUtil.local);
        if (trueFieldNames.containsKey(propKey)) {
            try {
                String truePropName=(String)trueFieldNames.get(propKey);
                java.lang.reflect.Field field=
                        javaClass.getField(truePropName);
                // For a non-String field, a comma after the first character means a list: every
                // token but the last is an index, and the last is the value written at each of
                // them. "0,2,7" on an int array field stores 7 at indexes 0 and 2.
                if (writeValue.indexOf(',') > 0&&field.getType()!=String.class) { // Array (a String field takes the text)
                    Class fieldClass=field.getType();
                    if (fieldClass.isArray()==true) {
                        StringTokenizer toke=new StringTokenizer(writeValue,
                                ",");
                        // StringTokenizer drops empty tokens, so "5," yields a single token, no
                        // index, and nothing is written.
                        int numbIndx=toke.countTokens();
                        int[] indexes=new int[numbIndx];
                        for (int inx=0;inx < numbIndx-1;inx++) {
                            indexes[inx]=
                                    Integer.parseInt(toke.nextToken());
                        }
                        String value=toke.nextToken();
                        Class arrayCompType=fieldClass.getComponentType();
                        Object fieldArray=field.get(this.javaComponent);
                        for (int x=0;x < numbIndx-1;x++) {
                            // A value starting with "*" names a registered control, and
                            // setArrayObject stores that control's object instead of text.
                            if (value.startsWith("*")==true) {
                                setArrayObject(
                                        indexes, value, fieldArray, x);
                            } else if (arrayCompType.isPrimitive()==true) {
                                String typeName=arrayCompType.getName();
                                if (typeName.equals("int")==true) {
                                    java.lang.reflect.Array.setInt(fieldArray,
                                            indexes[x],
                                            Integer.parseInt(value));
                                } else if (typeName.equals("byte")==true) {
                                    java.lang.reflect.Array.setByte(fieldArray,
                                            indexes[x],
                                            Byte.parseByte(value));
                                } else if (typeName.equals("double")
                                        ==true) {
                                    java.lang.reflect.Array.setDouble(
                                            fieldArray,
                                            indexes[x],
                                            Double.
                                            parseDouble(value));
                                } else if (typeName.equals("float")
                                        ==true) {
                                    java.lang.reflect.Array.setFloat(fieldArray,
                                            indexes[x],
                                            Float.
                                            parseFloat(value));
                                } else if (typeName.equals("short")
                                        ==true) {
                                    java.lang.reflect.Array.setShort(fieldArray,
                                            indexes[x],
                                            Short.
                                            parseShort(value));
                                } else if (typeName.equals("long")
                                        ==true) {
                                    java.lang.reflect.Array.setLong(fieldArray,
                                            indexes[x],
                                            Long.
                                            parseLong(value));
                                } else if (typeName.equals("boolean")
                                        ==true) {
                                    // For booleans, "0" and "false" in any case store false, and
                                    // any other text stores true.
                                    if (value.equals("0")==true
                                            ||value.
                                            equalsIgnoreCase(
                                                    "false")==
                                            true)
                                        java.lang.reflect.Array.
                                                setBoolean(fieldArray,
                                                indexes[x], false);
                                    else
                                        java.lang.reflect.Array.
                                                setBoolean(fieldArray,
                                                indexes[x], true);
                                }
                            } else {
                                // Object element types take the raw text only when a String can be
                                // stored in them, as in String or Object arrays. For other element
                                // types nothing is written and no error is set.
                                if (arrayCompType.isAssignableFrom(
                                        String.class)==
                                        true) {
                                    java.lang.reflect.Array.set(fieldArray,
                                            indexes[x], value);
                                }
                            }
                        }
                        return;
                    }
                    // A list given for a field that is not an array sets error 26 and writes
                    // nothing.
                    setPvxErrorNumber(26);
                } else if (writeValue.startsWith("*")==true) {
                    writeValue=writeValue.substring(1);
                    int ocxCtl=Integer.parseInt(writeValue);
                    String ctl="Ctl"+ocxCtl;
                    if (guiManager.getHighActiveCtrls().containsKey(
                            ctl)==true) {
                        Object obj=guiManager.getHighActiveCtrls().get(ctl);
                        if (obj instanceof OCXComponentI) {
                            obj=
                                    ((OCXComponentI)obj).getJavaComponent();
                        }
                        field.set(javaComponent, obj);
                    } else {
                        setPvxErrorNumber(26);
                    }
                } else if (bNumeric==true) { // could be simple or OCXComponentI
                    Class type=field.getType();
                    if (type.isPrimitive()==true) {
                        String typeName=type.getName();
                        if (typeName.equals("int")==true) {
                            field.setInt(javaComponent,
                                    Integer.parseInt(writeValue));
                        } else if (typeName.equals("byte")==true) {
                            field.setByte(javaComponent,
                                    Byte.parseByte(writeValue));
                        } else if (typeName.equals("double")==true) {
                            field.setDouble(javaComponent,
                                    Double.parseDouble(writeValue));
                        } else if (typeName.equals("float")==true) {
                            field.setFloat(javaComponent,
                                    Float.parseFloat(writeValue));
                        } else if (typeName.equals("short")==true) {
                            field.setShort(javaComponent,
                                    Short.parseShort(writeValue));
                        } else if (typeName.equals("long")==true) {
                            field.setLong(javaComponent,
                                    Long.parseLong(writeValue));
                        } else if (typeName.equals("boolean")==true) {
                            if (writeValue.equals("0")==true
                                    ||writeValue.
                                    equalsIgnoreCase("false")==true)
                                field.setBoolean(javaComponent, false);
                            else
                                field.setBoolean(javaComponent, true);
                        }
                    } else {
                        // A non-primitive field in numeric mode reads the text as a control
                        // number. A registered control is stored in the field. Otherwise, a
                        // component implementing PvxVariant receives the text itself through
                        // setVal, and failing that, error 26 is set. Text that is not an integer
                        // throws here and ends as error 65.
                        int ocxCtl=Integer.parseInt(writeValue);
                        String ctl="Ctl"+ocxCtl;
                        if (guiManager.getHighActiveCtrls().containsKey(
                                ctl)==true) {
                            Object obj=
                                    guiManager.getHighActiveCtrls().get(ctl);
                            if (obj instanceof OCXComponentI) {
                                obj=
                                        ((OCXComponentI)obj).getJavaComponent();
                            }
                            field.set(javaComponent, obj);
                            // Test for the PvxVariant interface.
                        } else if (javaComponent instanceof PvxVariant) {
                            ((PvxVariant)javaComponent).setVal(writeValue);
                        } else {
                            setPvxErrorNumber(26);
                        }
                    }
                } else {
                    // Text mode stores the text only in a field whose type accepts a String. For
                    // any other type the write is skipped without an error.
                    if (field.getType().isInstance(writeValue))
                        field.set(javaComponent, writeValue);
                }
            } catch (java.lang.NoSuchFieldException nsfe) {
                setPvxErrorNumber(88);
                setPvxErrorMsg(nsfe);
            } catch (java.lang.SecurityException nsfe) {
                setPvxErrorNumber(88);
                setPvxErrorMsg(nsfe);
            } catch (Exception e) {
                setPvxErrorNumber(65);
                setPvxErrorMsg(e);
            }
        } else {
            // With no field of that name, an array component takes "index,value" split at every
            // comma, so only the first two tokens count. A missing value makes nextToken throw
            // NoSuchElementException to the caller.
            Class type=javaComponent.getClass();
            if (type.isArray()==true) {
                StringTokenizer toke=new StringTokenizer(writeValue, ",");
                int indx=Integer.parseInt(toke.nextToken());
                String value=toke.nextToken();
                Class arrayCompType=type.getComponentType();
                if (arrayCompType.isPrimitive()==true) {
                    String typeName=arrayCompType.getName();
                    if (typeName.equals("int")==true) {
                        java.lang.reflect.Array.setInt(javaComponent,
                                indx, Integer.parseInt(value));
                    } else if (typeName.equals("byte")==true) {
                        java.lang.reflect.Array.setByte(javaComponent,
                                indx, Byte.parseByte(value));
                    } else if (typeName.equals("double")==true) {
                        java.lang.reflect.Array.setDouble(javaComponent,
                                indx, Double.parseDouble(value));
                    } else if (typeName.equals("float")==true) {
                        java.lang.reflect.Array.setFloat(javaComponent,
                                indx, Float.parseFloat(value));
                    } else if (typeName.equals("short")==true) {
                        java.lang.reflect.Array.setShort(javaComponent,
                                indx, Short.parseShort(value));
                    } else if (typeName.equals("long")==true) {
                        java.lang.reflect.Array.setLong(javaComponent,
                                indx, Long.parseLong(value));
                    } else if (typeName.equals("boolean")==true) {
                        // Booleans are false for "0" or "false" in any case, and true for anything
                        // else.
                        if (value.toUpperCase(JavXUtil.local).equals("FALSE")==false
                                &&value.equals("0")==false)
                            java.lang.reflect.Array.setBoolean(
                                    javaComponent,
                                    indx, true);
                        else
                            java.lang.reflect.Array.setBoolean(
                                    javaComponent,
                                    indx, false);
                    }
                } else {
                    Object sVal=null;
                    // *n stores the registered control's object, unwrapped from OCXComponentI.
                    // When n is not registered, the element is set to null with no error.
                    if (value.startsWith("*")==true&&value.length() > 1) {
                        value=value.substring(1);
                        int ocxCtl=Integer.parseInt(value);
                        String ctl="Ctl"+ocxCtl;
                        if (guiManager.getHighActiveCtrls().
                                containsKey(ctl)==true) {
                            sVal=
                                    guiManager.getHighActiveCtrls().get(ctl);
                            if (sVal instanceof OCXComponentI) {
                                sVal=
                                        ((OCXComponentI)sVal).
                                        getJavaComponent();
                            }
                        }
                    } else {
                        // A quoted value is stored without its quotes, a bare "*" stores null, and
                        // any other text is stored as is. Array.set then requires the element type
                        // to accept the stored object.
                        if (value.startsWith("\"")==true
                                &&value.endsWith("\"")==true) // Test for quotes
                            sVal=value.substring(1, value.length()-1);
                        else if (value.equals("*")==false) // "*" alone: no object
                            sVal=value;
                    }


                    java.lang.reflect.Array.set(javaComponent, indx, sVal);
                }
            } else {
                // A non-array component without the named field sets error 88.
                setPvxErrorNumber(88);
            }
        }
    }

    /**
     * Stores the control named by value, "*" followed by its number, at indexes[x] of fieldArray,
     * unwrapping an OCXComponentI to its Java object. An unregistered number sets error 26. A
     * value with no number after "*" throws NumberFormatException, which setPropVal reports as
     * error 65.
     */
    private void setArrayObject(
            int[] indexes, String value, Object fieldArray, int x) {
        value=value.substring(1);
        int ocxCtl=Integer.parseInt(value);
        String ctl="Ctl"+ocxCtl;
        if (guiManager.getHighActiveCtrls().containsKey(ctl)==true) {
            Object obj=guiManager.getHighActiveCtrls().get(ctl);
            if (obj instanceof OCXComponentI) {
                obj=((OCXComponentI)obj).getJavaComponent();
            }
            java.lang.reflect.Array.set(fieldArray, indexes[x], obj);
        } else {
            setPvxErrorNumber(26);
        }
    }

    /**
     * Invokes the method with the arguments passed. If access is denied and
     * the method is public, it is made accessible and invoked again.
     * @param method The method to call.
     * @param arguments The arguments to the method call.
     * @param subject The class instance on which to call the method.
     * @return The return Object from Method.
     */
    public Object callMethod(
            Method method, Object[] arguments, Object subject) {

        // Returns null both for a void or null-returning method and for any failure, so callers
        // cannot tell these cases apart; failures set error 88 and the message. Exceptions other
        // than the two caught here, such as IllegalArgumentException for arguments that do not
        // fit, pass through to the caller.
        try {

            return method.invoke(subject, arguments);
        } catch (java.lang.IllegalAccessException e) {
            // The retry with setAccessible applies only to methods declared public, such as a
            // public method of a non-public class. A non-public method keeps the original error.
            if (java.lang.reflect.Modifier.isPublic(method.getModifiers())
                    ==true) {
                method.setAccessible(true);
                try {
                    return method.invoke(subject, arguments);
                } catch (Exception e1) {
                    setPvxErrorMsg(e1);
                    setPvxErrorNumber(88);
                    return null;
                }
            }
            setPvxErrorMsg(e);
            setPvxErrorNumber(88);
        } catch (java.lang.reflect.InvocationTargetException e) {
            setPvxErrorNumber(88);
            setPvxErrorMsg(e);
        }
        return null;
    }

    /**
     * Determines if this component has focus.
     * @return Always false.
     */
    public boolean hasFocus() {
        return false;
    }

    /**
     * Sets the <code>javaComponent</code> attribute to a new value.
     */
    public void setJavaComponent(Object init_javaComp) {
        // Resets props to the new class's methods and fields and adds their names to the lookup
        // tables, which are not cleared first. Called after construction, it drops the helper
        // names and COUNT that the constructor appended, and the helper keeps its old PVXNAME and
        // PVXEVENTS.
        this.javaComponent=init_javaComp;
        this.javaClass=javaComponent.getClass();
        this.props=getMethodNames(this.javaClass, trueMethodNames);
        this.props=
                this.props+getAttributeNames(this.javaClass, trueFieldNames);
    }

    /**
     * Returns the <code>javaComponent</code> for
     * this component.
     */
    public Object getJavaComponent() {
        return this.javaComponent;
    }

    /**
     * Returns all public fields by name as a comma separated list.
     * @return The comma separated list of property or field names.
     */
    public String getAttributeNames(Class clss, Hashtable hashtable) {
        // Lists every public field, inherited ones included, as "name," and maps its upper-case
        // name to the real one in hashtable. When two names differ only in case they share one
        // key, and the later one overwrites the earlier.
        java.lang.reflect.Field[] publicFields=clss.getFields();
        StringBuffer buf=new StringBuffer();
        int len=publicFields.length;
        for (int i=0;i < len;i++) {
            String fldName=publicFields[i].getName();
            buf.append(fldName);
            buf.append(",");
            hashtable.put(fldName.
                    toUpperCase(JavXUtil.local), fldName);
        }
        return buf.toString();
    }

    /**
     * Returns all public methods by name as a comma separated list.
     * Method x(string, double, number myWrap) -> x(),
     * @param subjectClass The Class holding the methods
     * @param hashtable The hashtable receiving the upper case names mapped to the true names.
     * @return The list of methods for this class, formatted for the PROPS attribute.
     */
    public String getMethodNames(Class subjectClass, Hashtable hashtable) {
        // Each public method, inherited ones included, adds "name()," with no parameter types, so
        // every overload repeats the name; two print overloads give "print(),print(),". The table
        // keeps one entry per upper-case name.
        java.lang.reflect.Method[] theMethods=subjectClass.getMethods();
        StringBuffer buf=new StringBuffer();

        for (int i=0;i < theMethods.length;i++) {
            String mthName=theMethods[i].getName();
            buf.append(mthName);
            buf.append("(),");
            hashtable.put(mthName.toUpperCase(JavXUtil.local),
                    mthName);
        }
        return buf.toString();
    }

    /**
     * Determines if this method call matches the name and arguments of a given java method.
     * @param nameMatch The java methods by name found in the <code>subject</code> class 
     * @param pvxArgTyps The type of the arguments passed in.
     * @param argsObj  The values of the Pvx arguments in the order given.
     * @return The corresponding Java method, given the arguments.
     */
    public Method getMethodArgumentTypes(
            java.util.ArrayList nameMatch,
            Class[] pvxArgTyps, Object[] argsObj) {
        // Chooses among the overloads in two passes and leaves the chosen method's converted
        // arguments in pvxArgTyps and argsObj, which callers then pass to the call. Both arrays
        // are restored from the copies taken here before each candidate, so conversions tried for
        // a rejected overload do not carry over. A null argument type, from a bare "*", matches
        // any parameter. Returns null when no candidate fits.
        if (nameMatch.size() > 0) { // at least one method has this name.
            Iterator it=nameMatch.iterator();
            int numbArgs=pvxArgTyps.length;
            boolean perfectMatch=true;
            Class[] givenTyps=pvxArgTyps.clone(); // each candidate starts from the arguments as given
            Object[] givenObjs=argsObj.clone();
            while (it.hasNext()) {
                Method nxtMethod=(Method)it.next();
                Class argTypes[]=nxtMethod.getParameterTypes();
                perfectMatch=true;
                System.arraycopy(givenTyps, 0, pvxArgTyps, 0, numbArgs);
                System.arraycopy(givenObjs, 0, argsObj, 0, numbArgs);
                // The first pass is exact: each argument class must equal the parameter type, or
                // be a VariantNumber that parses as that primitive. For "3","4" against
                // m(int,int), both VariantNumbers become Integer 3 and Integer 4 and the method is
                // returned. Overloads are tried in getMethods order, so when several accept the
                // text the first one listed wins.
                if (argTypes.length==numbArgs) { // number of args match
                                                 // match types.
                    for (int i=0;i < numbArgs;i++) {
                        if (pvxArgTyps[i]==null) {
                            pvxArgTyps[i]=argTypes[i];
                        } else if (pvxArgTyps[i]!=argTypes[i]) {
                            if (pvxArgTyps[i]==
                                    VariantNumber.class
                                    &&argTypes[i].isPrimitive()==true) {
                                boolean numericConversion=false;
                                // A number that does not parse as the parameter's type, such as
                                // 2.5 for an int, throws NumberFormatException here. That rejects
                                // this overload instead of ending the call.
                                try { numericConversion=isNumericConvertable(pvxArgTyps, argsObj, argTypes, i); } catch (NumberFormatException e) { } // no number of this type
                                if (numericConversion==true)
                                    continue;
                            }
                            perfectMatch=false;
                            break;
                        }

                    }
                    if (perfectMatch==true) {
                        return nxtMethod;
                    }
                }
            }
            // Look for argument assignment compatibilty.
            it=nameMatch.iterator();
            perfectMatch=true;
            while (it.hasNext()) {
                Method nxtMethod=(Method)it.next();
                Class argTypes[]=nxtMethod.getParameterTypes();
                System.arraycopy(givenTyps, 0, pvxArgTyps, 0, numbArgs);
                System.arraycopy(givenObjs, 0, argsObj, 0, numbArgs);
                if (argTypes.length==numbArgs) { // number of args match.
                    for (int i=0;i < numbArgs;i++) {
                        if (pvxArgTyps[i]==null) {
                            pvxArgTyps[i]=argTypes[i];
                        } else if (pvxArgTyps[i]!=argTypes[i]) {
                            perfectMatch=false;
                            if (pvxArgTyps[i]==
                                    VariantNumber.class
                                    &&argTypes[i].isPrimitive()==true) {
                                boolean numericConversion=false;
                                try { numericConversion=isNumericConvertable(pvxArgTyps, argsObj, argTypes, i); } catch (NumberFormatException e) { } // no number of this type
                                if (numericConversion==true)
                                    perfectMatch=true;
                            } else if (argTypes[i].isAssignableFrom(
                                    pvxArgTyps[i])==false) {
                                Class supr=pvxArgTyps[i].
                                        getSuperclass();
                                while (supr!=null) {
                                    if (supr==argTypes[i]) {
                                        perfectMatch=
                                                true;
                                        break;
                                    }
                                    supr=
                                            supr.getSuperclass();
                                }
                            } else
                                perfectMatch=true;
                            if (perfectMatch==false)
                                break;
                        }

                    }
                    if (perfectMatch==true) {
                        return nxtMethod;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces argsObj[i], a VariantNumber, with a boxed value of the parameter's primitive type
     * and records that type in pvxArgTyps[i]. For a primitive parameter, isAssignableFrom holds
     * only for the same primitive, so the checks pick int, byte, double, float, long or short in
     * turn, and boolean and char return false. "3" for a double parameter becomes 3.0. Unparseable
     * text throws NumberFormatException to the caller.
     */
    private boolean isNumericConvertable(
            Class[] pvxArgTyps,
            Object[] argsObj,
            Class[] argTypes,
            int i) {
        boolean numericConversion=false;
        if (argTypes[i].isAssignableFrom(int.class)==true) {
            argsObj[i]=
                    new Integer(
                    ((VariantNumber)argsObj[i]).intValue()
                    );
            pvxArgTyps[i]=int.class;
            numericConversion=true;
        } else if (argTypes[i].isAssignableFrom(byte.class)==true) {
            argsObj[i]=
                    new Byte(
                    ((VariantNumber)argsObj[i]).byteValue()
                    );
            pvxArgTyps[i]=byte.class;
            numericConversion=true;
        } else if (argTypes[i].isAssignableFrom(double.class)==true) {
            argsObj[i]=
                    new Double(
                    ((VariantNumber)argsObj[i]).doubleValue()
                    );
            pvxArgTyps[i]=double.class;
            numericConversion=true;
        } else if (argTypes[i].isAssignableFrom(float.class)==true) {
            argsObj[i]=
                    new Float(
                    ((VariantNumber)argsObj[i]).floatValue()
                    );
            pvxArgTyps[i]=float.class;
            numericConversion=true;
        } else if (argTypes[i].isAssignableFrom(long.class)==true) {
            argsObj[i]=
                    new Long(
                    ((VariantNumber)argsObj[i]).longValue()
                    );
            pvxArgTyps[i]=long.class;
            numericConversion=true;
        } else if (argTypes[i].isAssignableFrom(short.class)==true) {
            argsObj[i]=
                    new Short(
                    ((VariantNumber)argsObj[i]).shortValue()
                    );
            pvxArgTyps[i]=short.class;
            numericConversion=true;
        }
        return numericConversion;
    }

    /**
     * Collects every public method, inherited ones included, whose name equals mthName exactly, so
     * the name must already be the real spelling from a lookup table.
     */
    private java.util.ArrayList getMethodsWithName(String mthName, Class subjectClass) {
        java.lang.reflect.Method[] theMethods=subjectClass.getMethods();
        ArrayList nameMatch=new ArrayList();
        for (int i=0;i < theMethods.length;i++) {
            if (mthName.equals(theMethods[i].getName())) {
                nameMatch.add(theMethods[i]);
            }
        }
        return nameMatch;

    }

    /**
     * Examines the argument list and determines exactly what type of object
     * must be created given the fact that only strings are passed over the wire.
     */
    public Class[] getPvxCallArgumentTypes(
            Iterator args, int numArgs, Object[] argsObj) {
        // For testing against Method which ones reqires an Object wrapper.
        Class[] retVal=new Class[numArgs];
        // Converts each argument text, in order, into argsObj[x] and puts its class in the
        // returned array; numArgs must equal the number of texts. Trimmed text in double quotes
        // becomes a String without the quotes. Text starting with "*" refers to a registered
        // control, and a bare "*" gives null for both value and type, which the matcher treats as
        // a wildcard. Text that JavXUtil.isNumericArg accepts becomes a VariantNumber, parsed
        // later for the parameter type. Anything else stays a String as written.
        int x=0;
        while (args.hasNext()==true) {
            String r=(String)args.next();

            if (r.trim().startsWith("\"")==true
                    &&r.trim().endsWith("\"")==true) { // then we have a String
                r=r.trim();
                r=r.substring(1, r.length()-1);
                argsObj[x]=r;

                retVal[x]=String.class;
                // Now check for either a OCXComponentI or an object wrapper
            } else if (r.startsWith("*")==true) { // then we have a control reference
                // Text after "*" that is not an integer makes the Integer constructor throw
                // NumberFormatException out of this method.
                int bNum=-1;
                if (r.length() > 1) {
                    bNum=new Integer(r.substring(1)).intValue();
                }
                if (bNum==-1) {
                    argsObj[x]=null;
                    retVal[x]=null;
                } else if (guiManager.getHighActiveCtrls().containsKey(
                        "Ctl"+bNum)==true) {
                    Object obj=
                            guiManager.getHighActiveCtrls().get("Ctl"+bNum);
                    if (obj instanceof OCXComponentI) {
                        obj=
                                ((OCXComponentI)obj).getJavaComponent();
                    }
                    // For a control whose object implements PvxVariant, the value from getVal,
                    // typed by getClassType, is what gets matched and passed, not the holder
                    // itself.
                    if (obj instanceof PvxVariant) { // Must be pvxVariant.
                        PvxVariant variant=(PvxVariant)obj;
                        Object varVal=variant.getVal();
                        Class type=variant.getClassType();
                        argsObj[x]=varVal;
                        retVal[x]=type;
                    } else {
                        argsObj[x]=obj;
                        retVal[x]=obj.getClass();
                    }
                } else {
                    // An unregistered control number sets error 26 and leaves both the value and
                    // the type of this argument null.
                    setPvxErrorNumber(26);
                }
            } else if (JavXUtil.isNumericArg(r)==true) {
                argsObj[x]=
                        new calmefen.DefaultOCXComponent.VariantNumber(this, r);
                retVal[x]=VariantNumber.class;
            } else {
                argsObj[x]=r;
                retVal[x]=String.class;
            }
            x++;

        }
        return retVal;
    }

    /**
     * The Method sets the PVXERROR field of the helper from the
     * exception's cause, or from the exception itself.
     */
    public void setPvxErrorMsg(Exception e) {
        // Finds a public method named getCause on the exception's class by reflection and calls it
        // with no arguments. A non-null cause supplies the message; for InvocationTargetException,
        // that is the exception the invoked method threw. Without a cause, the exception's own
        // message is used, which may be null.
        Method[] mth=e.getClass().getMethods();
        int nMth=mth.length;
        for (int x=0;x < nMth;x++) {
            if (mth[x].getName().equals("getCause")==true) {
                Throwable t=(Throwable)
                        callMethod(mth[x], null, e);
                if (t!=null) {
                    helper.PVXERROR=t.getMessage();
                    return;
                }
            }
        }
        helper.PVXERROR=e.getMessage();
    }

    /*
     * The Method sets the PVXERROR_N field of the helper and
     * passes the number to the host.
     */
    public void setPvxErrorNumber(int n) {
        // Stores the number on the helper, where getPropVal serves it as PVXERROR_N or as numeric
        // PVXERROR, and passes it to the host through synCan. The helper and the host must both be
        // set before any error is raised.
        helper.PVXERROR_N=n;
        pvxHost.synCan(helper.PVXERROR_N);
    }

    /*
     * Places a listener on the javaComponent that sends the given CTL
     * when one of the named listener methods is fired.
     */
    public void addPvxListener(String eventListenerName, String ctl) {
        // Expects "ListenerType;method1,method2", optionally in quotes, or just ListenerType to
        // use all of its methods, and ctl as an integer. The add method name is "add" plus the
        // simple type name, so "pkg.FooListener;fooHappened" calls addFooListener, looked up
        // case-insensitively among the component's methods. Each named listener method gets its
        // own listener, so naming two registers two. An unknown add method sets error 88, and any
        // exception prints its message and sets error 65.
        try {
            if (eventListenerName.startsWith("\"")==true)
                eventListenerName=
                        eventListenerName.substring(1);
            if (eventListenerName.endsWith("\"")==true)
                eventListenerName=
                        eventListenerName
                        .substring(0, eventListenerName.length()-1);

            // ctl is parsed before anything is registered, so a non-integer value fails the whole
            // call as error 65.
            int preinputCtl=Integer.parseInt(ctl);
            int posCln=eventListenerName.lastIndexOf(";");
            String listenerMthdNames[]=null;
            // The text after the last ';' is split at commas. When it is empty the list stays
            // null, and all methods of the interface are used below.
            if (posCln > -1) {
                String evtMethodNames=
                        eventListenerName.substring(posCln+1);
                StringTokenizer toke=new StringTokenizer(evtMethodNames, ",");
                int numbM=toke.countTokens();
                if (numbM > 0) {
                    listenerMthdNames=new String[numbM];
                    int ctr=0;
                    while (toke.hasMoreTokens()) {
                        listenerMthdNames[ctr++]=toke.nextToken();
                    }

                }
                eventListenerName=
                        eventListenerName.substring(0, posCln);
            }
            int posD=eventListenerName.lastIndexOf(".");
            String addMethodName=
                    eventListenerName.substring(posD+1);
            addMethodName="add"+addMethodName;
            if (trueMethodNames.containsKey(
                    addMethodName.toUpperCase(JavXUtil.local))==true) {
                addMethodName=
                        (String)trueMethodNames.get(addMethodName.toUpperCase(JavXUtil.local));
                // Class.forName loads the listener type by its fully qualified name. A name that
                // cannot be found ends as error 65.
                Class listenerInterface=Class.forName(eventListenerName);
                if (listenerMthdNames==null) {
                    Method[] mth=listenerInterface.getMethods();
                    int nMth=mth.length;
                    listenerMthdNames=new String[nMth];
                    for (int x=0;x < nMth;x++) {
                        listenerMthdNames[x]=mth[x].getName();
                    }
                }
                for (int x=0;x < listenerMthdNames.length;x++)
                    addDynamicListener(preinputCtl, addMethodName, listenerInterface, listenerMthdNames[x]);

            } else {
                setPvxErrorNumber(88);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            setPvxErrorNumber(65);
            setPvxErrorMsg(e);
        }
    }

    /**
     * Passes listenerInterface, the single listener method name, a CtlTracker holding the control
     * number, and the name of the tracker's firePvxCtl method to GenericListener.create. It casts
     * the result to EventListener and hands it to the component's add method.
     * getMethodArgumentTypes picks the add overload with the interface itself as the argument
     * type.
     */
    private void addDynamicListener(
            int preinputCtl,
            String addMethodName,
            Class listenerInterface,
            String listenerMethod) {
        CtlTracker ctlTracker=new CtlTracker(preinputCtl);
        EventListener listener=(EventListener)GenericListener.create(listenerInterface, listenerMethod, ctlTracker, "firePvxCtl");
        Class[] argsClass={listenerInterface};
        ArrayList nameMatch=getMethodsWithName(addMethodName, javaClass);
        Object[] argsObj={listener};
        Method method=getMethodArgumentTypes(nameMatch, argsClass, argsObj);
        callMethod(method, argsObj, javaComponent);
    }

    /**
     * This class is in instance of the
     * real Listener that is placed on the user's <code>javaComponent</code> when
     * <code>addPvxListener</code> is invoked.
     */
    public class CtlTracker {
        /**
         * Control number sent to the host each time firePvxCtl runs; it is fixed for the tracker's
         * lifetime.
         */
        final int ctl;

        /**
         * Initializes the CTLTracker with a ctl.
         * @param init_ctl The CTL.
         */
        public CtlTracker(int init_ctl) {
            this.ctl=init_ctl;
        }

        /**
         * Sends a CTL message across the wire mapping to an
         * event.
         * @param e The event fireing this method.
         */
        public void firePvxCtl(EventObject e) {
            // The event itself is not inspected; only the stored control number is sent.
            pvxHost.sendCtl(ctl);
        }
    }

    /** This represents a numeric value
     * in the Variant case and must be constructed
     * from a string because Pvx uses mixed numerics
     * ala VB.
     */
    public static class VariantNumber extends Number {
        /**
         * The numeric text is kept unparsed, so each xxxValue call parses it again for its own
         * type and throws NumberFormatException when the text does not fit. "2.5" fails intValue
         * and "300" fails byteValue, while doubleValue accepts both.
         */
        String numVal;
        final DefaultOCXComponent owner;

        /**
         * Constructs a VariantNumber with the argument as a Pvxcall.
         * The wrapped argument is typecasted by a subsequent invocation
         * to one of the <code>Number</code> methods, intValue, byteValue etc..
         * @param component The <code>OCXComponentI</code> which called this method
         * @param rV The numeric argument as a string.
         */
        public VariantNumber(DefaultOCXComponent component, String rV) {
            this.owner=component;
            this.numVal=rV;
        }

        /**
         * Returns an <code>int</code> value of this VariantNumber,
         * parsed from the <code>numVal</code>.
         */
        public int intValue() {
            return Integer.parseInt(numVal);
        }

        /**
         * Returns an <code>long</code> value of this VariantNumber,
         * parsed from the <code>numVal</code>.
         */
        public long longValue() {
            return Long.parseLong(numVal);
        }

        /**
         * Returns an <code>float</code> value of this VariantNumber,
         * parsed from the <code>numVal</code>.
         */
        public float floatValue() {
            return Float.parseFloat(numVal);
        }

        /**
         * Returns an <code>double</code> value of this VariantNumber,
         * parsed from the <code>numVal</code>.
         */
        public double doubleValue() {
            return Double.parseDouble(numVal);
        }

        /**
         * Returns an <code>byte</code> value of this VariantNumber,
         * parsed from the <code>numVal</code>.
         */
        public byte byteValue() {
            return Byte.parseByte(numVal);
        }

        /**
         * Parses the text as a short and throws NumberFormatException for text that is not an
         * integer or lies outside -32768 to 32767.
         */
        public short shortValue() {
            return Short.parseShort(numVal);
        }
    }

    /**
     * Returns null by default.
     */
    public PropertyListHelper getPropertyListHelper() {
        return null;
    }

    /**
     * Returns null by default
     * @return <NULL>
     */
    public Object getImplContainer() {
        return null;
    }

    /**
     * Does nothing.
     */
    public void removeAllPvxListeners() {}

}
