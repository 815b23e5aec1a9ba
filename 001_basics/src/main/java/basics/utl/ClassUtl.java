package basics.utl;

import basics.testing.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers for a class (package, methods, fields, types)
 */
public class ClassUtl {
	Class c;
	public ClassUtl(Class c) {
		this.c=c;
	}
	
	/**
	 * get the package
	 * @param clazz
	 * @return the package string
	 */
	public static String getPackage(Class clazz) {
		// Class.getName marks nested classes with $, so the last dot still ends the package:
		// "basics.utl.ClassUtl$ClassUtlTestClass" gives "basics.utl". A class in the default
		// package has no dot, so its whole name is returned.
		String path=clazz.getName();
		int x= path.lastIndexOf(".");
		return (x==-1)? path: path.substring(0,x);
	}
	
	/**
	 * Get the package name of the class object c
	 * @return the package name
	 */
	public String getPackage() {
		return getPackage(c);
	}
	
	/**
	 * Get of method names of a class.
	 * @param all
	 *            if true return all public methods including inherited ones,
	 *            else all methods declared by the class itself
	 */
	public ArrayList<String> getMethodNames(boolean all) {
		// getMethods gives public methods including inherited ones. getDeclaredMethods gives
		// methods of every visibility, but only those declared in this class. Overloads appear
		// once per signature, so names can repeat.
		Method[] theMethods = all?c.getMethods(): c.getDeclaredMethods();
		ArrayList<String> names =new ArrayList<>();
		for (int i = 0; i < theMethods.length; i++) {
			names.add(theMethods[i].getName());
		}
		return names;
	}
	
	/**
	 * Get the first public method instance for the specified name from the class
	 * @param methodName the name in question 
	 * @return the Method object
	 */
	public Method getMethod(String methodName) {
		// Matches by name only. For an overloaded name, the unspecified order of getMethods
		// decides which method is returned.
		Method[] theMethods = c.getMethods();
		for (Method m:theMethods) {
			if (m.getName().equals( methodName) )
				return m;
		}
		return null;
	}
	
	/**
	 * Get method names like get
	 * 
	 * @param all: if true return public getters including inherited ones, else getters declared by the class itself
	 */
	public ArrayList<String> getGetterMethodNames(boolean all) {
		Method[] theMethods = all?c.getMethods(): c.getDeclaredMethods();
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < theMethods.length; i++) {
			// Any non-void method starting with "get" counts, whatever its parameters. When all is
			// true this includes the inherited getClass.
			if (theMethods[i].getName().startsWith("get") && !theMethods[i].getReturnType().getName().equals("void"))
			names.add(theMethods[i].getName());
		}
		return names;
	}
	
	/**
	 * Get method names like set
	 * @param all: if true return public setters including inherited ones, else setters declared by the class itself
	 */
	public ArrayList<String> getSetterMethodNames(boolean all) {
		Method[] theMethods =all? c.getMethods(): c.getDeclaredMethods();
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < theMethods.length; i++) {
			// A setter here is any void method whose name starts with "set", whatever its
			// parameters.
			if (theMethods[i].getName().startsWith("set") && theMethods[i].getReturnType().getName().equals("void")) {
				names.add(theMethods[i].getName());
			}
		}
		return names;
	}
	
	/**
	 * Get return type of a specified method
	 * @param methodName the name of the method
	 * @return null, if methodname does not exist, else type 
	 */
	public String getReturnType(String methodName) {
		// The type is in Class.getName form, e.g. "void", "int", "java.lang.String"; arrays come
		// out like "[I".
		Method[] theMethods = c.getMethods();
		for (int i = 0; i < theMethods.length; i++) {
				if (methodName.equals(theMethods[i].getName()))
					return theMethods[i].getReturnType().getName();
		}
		return null;
	}

	/**
	 * Get return type of a specified method; the method name is compared ignoring case
	 * @param methodName the name of the method
	 * @return null, if the methodname does not exist, else type 
	 */
	public String getReturnTypeIgnoreCase(String methodName) {
		Method[] theMethods = c.getMethods();
		for (int i = 0; i < theMethods.length; i++) {
				if (methodName.equalsIgnoreCase(theMethods[i].getName()))
					return theMethods[i].getReturnType().getName();
		}
		return null;
	}
	
	/**
	 * @return an array of the public field names
	 */
	public String[] getPublicFieldNamesArray() {
		Field[] publicFields = c.getFields();
		String[] fields=new String[publicFields.length];
		for (int i = 0; i < publicFields.length; i++) {
			fields[i]=publicFields[i].getName();
		}
		return fields;
	}
	
	/**
	 * @return a list of the public field names
	 */
	public List<String> getPublicFieldNames() {
		Field[] publicFields = c.getFields();
		List<String> names=new ArrayList<>();
		for (int i = 0; i < publicFields.length; i++) {
			names.add(publicFields[i].getName());
		}
		return names;
	}
	
	/**
	 * Use the name of a public field to identify the field type
	 * @param field the name of a public field
	 * @return the type's class name (e.g. int, double, java.lang.String) or null if there is no such field
	 */
	public String getFieldType(String field) {
		// Only public fields are searched, inherited ones included. A private field of that name
		// gives null.
		Field[] publicFields = c.getFields();
		for (int i = 0; i < publicFields.length; i++) {
			if (publicFields[i].getName().equals(field) ) {
				Class typeClass =publicFields[i].getType();
				return typeClass.getName();
			}
		}
		return null;
	}
	
	private static class ClassUtlTestClass {
		public String id;
		public int ndx;
		public double d;
		public boolean wahr;
		public void setWahr(boolean b) {
			
		}
		public boolean getWahr() {
			return wahr;
		}
	}
	/**
	 * UnitTest
	 */
	public static void unittest() {
		
		ClassUtl cu =new ClassUtl(ClassUtlTestClass.class);
		Test.assertEqualsTrue(cu.getPackage(),"basics.utl", "wrong package? "+cu.getPackage());
		Test.assertEqualsTrue(cu.getFieldType("id"),"java.lang.String","id is a string not " +cu.getFieldType("id"));
		Test.assertEqualsTrue(cu.getFieldType("ndx"),"int", "ndx is a int not "+cu.getFieldType("ndx"));
		Test.assertEqualsTrue(cu.getFieldType("d"),"double", "d is a double not "+cu.getFieldType("d"));
		Test.assertEqualsTrue(cu.getFieldType("wahr"),"boolean", "wahr is a boolean not "+cu.getFieldType("wahr"));
		List<String> names = cu.getMethodNames(true);
		// 11 = the 9 public methods of Object (getClass, hashCode, equals, toString, notify,
		// notifyAll and three wait overloads) plus setWahr and getWahr.
		Test.assertTrue(names.size()==11,"11 methods expected not "+names.size());
		names = cu.getMethodNames(false);
		Test.assertTrue(names.size()==2,"2 methods expected not "+names.size());
		Test.assertTrue(cu.getGetterMethodNames(false).size()==1,"1 getter methods expected not "+cu.getGetterMethodNames(false).size());
		Test.assertTrue(cu.getSetterMethodNames(false).size()==1,"1 setter methods expected");
	}
}
