package basics.utl;

import basics.testing.Test;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Handling annotations for a class instance
 *
 */

public class AnnotationUtl {
	/**
	 * Get a named value of the specified Annotation for the class. 
	 * @param classInQuestion the class we are looking for annotations e.g. Order.class
	 * @param annotationInterface  e.g. Order.Table
	 * @param annotationKeyName e.g. tableName for @Order(tableName="value")
	 * @return the value of key in annotation (presumably a string)
	 * @throws Exception
	 */
	public static Object getClassAnnotation(Class classInQuestion, Class annotationInterface, String annotationKeyName) throws Exception {
		// Only annotations with RUNTIME retention are visible to reflection. For any other
		// annotation this returns null, the same as when the annotation is absent.
		Annotation annotation = classInQuestion.getAnnotation(annotationInterface);
		if (annotation == null)
			return null; // annotation does not exist for that class
		// annotation.getClass() is the runtime implementation of the annotation interface. The
		// element is looked up by name with no parameters, so a wrong key name throws
		// NoSuchMethodException.
		Method method = annotation.getClass().getDeclaredMethod(annotationKeyName, new Class[]{});
		return method.invoke(annotation ); // e.g. annotation("Employer").zipcode
	}
	
	/**
	 * Get a named value of the specified Annotation for the field. 
	 * @param classInQuestion the class we are looking for annotations e.g. Order.class
	 * @param annotatedField the field name in question e.g. zipcode
	 * @param annotationInterface  e.g. Order.TestLen
	 * @param annotationKeyName e.g. len for @Order(len=value)
	 * @return the value of the annotation (String, int, etc.)
	 * @throws Exception
	 */
	public static Object getFieldAnnotation(Class classInQuestion, String annotatedField, Class annotationInterface, String annotationKeyName) throws Exception {
		// getField finds public fields only, inherited ones included. A missing or non-public
		// field throws NoSuchFieldException.
		Field field = classInQuestion.getField(annotatedField);
		if (field == null)
			return null; // no field
		Annotation annotation = field.getAnnotation(annotationInterface);
		if (annotation == null)
			return null; // annotation does not exist for that field
		Method method = annotation.getClass().getDeclaredMethod(annotationKeyName, new Class[]{});
		if (method == null)
			return null;
		return method.invoke(annotation ); // e.g. field("zipcode").len
	}
	
	/**
	 * Check whether the field carries the specified Annotation. 
	 * @param classInQuestion the class we are looking for annotations e.g. Order.class
	 * @param annotatedField the field name in question e.g. zipcode
	 * @param annotationInterface  e.g. Order.TestLen
	 * @return true if field has annotation
	 * @throws Exception
	 */
	public static boolean hasFieldAnnotation(Class classInQuestion, String annotatedField, Class annotationInterface) throws Exception {
		// Uses the same lookup as getFieldAnnotation: public fields only, and an unknown name
		// throws instead of returning false.
		Field field = classInQuestion.getField(annotatedField);
		return field.isAnnotationPresent(annotationInterface);
	}
	
	/**
	 * Get the first public method of the specified Class which carries the specified annotation
	 * with the specified value for the given key.  
	 * e.g. getAnnotatedMethod(Order.class, Order.Test.class, "id", 7);<br>
	 * <code>@Test(id=7)</code>
	 * 
	 * @param classInQuestion the class we are looking for annotations e.g. Order.class
	 * @param annotationInterface the annotationInterface (e.g. Order.Test.class (Test is just an example annotation)
	 * @param annotationKeyName e.g. len for @Order(len=value)
	 * @param annotationValue e.g. 7
	 * @return the first matching method or null if there is none
	 */
	public static Method getAnnotatedMethod(Class classInQuestion, Class annotationInterface, String annotationKeyName, Object annotationValue) {
		// getMethods returns public methods, inherited ones included, in no set order. With
		// several matching methods, which one is returned first is not defined.
		for (Method m : classInQuestion.getMethods()) { // annotations on public methods
			Annotation annotation = m.getAnnotation(annotationInterface); // get the annotation
			if (annotation == null)
				continue; // this method has no such annotation defined
			// A key the annotation lacks, or a failing invoke, lands in the catch. It is traced
			// there and the search goes on with the next method.
			try {
				Method method = annotation.getClass().getDeclaredMethod(annotationKeyName, (Class[])null);
				if (method == null)
					continue; // annotation does not have this key (e.g. @Test)
				Object value=method.invoke(annotation); 
				// This compares the boxed element value with equals. An int element yields an
				// Integer, so annotationValue must be Integer 7, not Long 7L or "7".
				if (!value.equals(annotationValue)) 
					continue; // annotation does not have this value (e.g. @Test(id=6)) 
				return m;
			}
			catch (Throwable ex){
				SysUtl.trace("Test %s failed: %s %n",m,ex.getCause());
			}
		} // next method 
		return null;
	} // getAnnotatedMethod

	/**
	 * Unittest
	 */
	public static void unittest() {
		
		try {
			String r = (String)getClassAnnotation(AnnoTest.class, TestPK.class, "value");
			Test.assertEqualsTrue(r,"ok","TestPK must contain ok");
			Integer i = (Integer)getFieldAnnotation(AnnoTest.class, "id",TestLEN.class,"value");
			Test.assertTrue(i.intValue()==5,"TestLEN must contain 5");
			boolean b = hasFieldAnnotation(AnnoTest.class, "ndx",TestFK.class);
			Test.assertTrue(b,"TestFK should be set");
		}
		catch (Exception e) {
			Test.handleAsFailure(e);
		}
	}
	
	// test classes
	
	@Retention(RetentionPolicy.RUNTIME) @interface TestLEN {
		int value();
	}
	
	/**
	 * All three test annotations need RUNTIME retention. With the default CLASS retention,
	 * reflection would not see them and the unit test would get null.
	 */
	@Retention(RetentionPolicy.RUNTIME) @interface TestPK {
		String value();
	}
	
	@Retention(RetentionPolicy.RUNTIME) @interface TestFK {
	}
	
	/**
	 * AnnoTest may stay private, because getField and getAnnotation only need its fields to be
	 * public.
	 */
	@TestPK("ok")
	private static class AnnoTest {
		@TestLEN(5)
		public String id;
		@TestFK
		public int ndx;
	}
}
