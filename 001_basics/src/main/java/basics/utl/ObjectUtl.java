/*
 * Reads and writes public fields of a wrapped object by name through reflection, plus static
 * helpers that build a log label for any object and instantiate a class from its name. The
 * constructor captures the object and its runtime class, which every getValue and setValue
 * overload uses to look the field up with getField. Getters return the supplied default and
 * setters return false when lookup or access throws an Exception, so reflection exceptions do not
 * reach callers.
 */
package basics.utl;

import java.lang.reflect.Field;

public class ObjectUtl {
    /**
     * The wrapped target; c is its runtime class, fixed at construction.
     */
    Object object;
    Class c;

    /**
     * @return the name of an object to be used in logs etc.
     */
    public static String getId(Object object) {
        // An object of class Foo whose hashCode is 255 gives "Foo@ff"; null gives "NULL".
        return (object == null)
                ? "NULL"
                : (object.getClass().getSimpleName() + "@" + Integer.toHexString(object.hashCode()));
    }
    
    /**
     * creates an object of the class given by the name of the class. If this
     * fails, null will be returned
     */
    public static Object createInstanceOf(String className) {
        // Needs the fully qualified name and a reachable no-argument constructor; a missing class
        // or throwing constructor yields null, but a failing static initializer raises
        // ExceptionInInitializerError, an Error this catch does not take.
        try {
            Class<?> c = Class.forName(className);
            return c.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null object throws NullPointerException here, before any field access.
     */
    public ObjectUtl(Object object) {
        this.object = object;
        c = object.getClass();
    }

    /**
     * getField finds only public fields, inherited ones included; for a static field the object
     * argument is ignored.
     */
    public boolean getValue(String fieldName, boolean value) {
        try {
            Field field = c.getField(fieldName);
            return field.getBoolean(object);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The overload is picked by the default's static type, so getValue("n", 0) reads as int and
     * getValue("n", 0L) as long; an int read of a long field throws and yields the default, while
     * a short field widens.
     */
    public int getValue(String fieldName, int value) {
        try {
            Field field = c.getField(fieldName);
            return field.getInt(object);
        } catch (Exception e) {
            return value;
        }
    }

    public long getValue(String fieldName, long value) {
        try {
            Field field = c.getField(fieldName);
            return field.getLong(object);
        } catch (Exception e) {
            return value;
        }
    }

    public float getValue(String fieldName, float value) {
        try {
            Field field = c.getField(fieldName);
            return field.getFloat(object);
        } catch (Exception e) {
            return value;
        }
    }

    public double getValue(String fieldName, double value) {
        try {
            Field field = c.getField(fieldName);
            return field.getDouble(object);
        } catch (Exception e) {
            return value;
        }
    }

    public byte getValue(String fieldName, byte value) {
        try {
            Field field = c.getField(fieldName);
            return field.getByte(object);
        } catch (Exception e) {
            return value;
        }
    }

    public short getValue(String fieldName, short value) {
        try {
            Field field = c.getField(fieldName);
            return field.getShort(object);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * A field holding null returns null, not the default; primitive fields come back boxed.
     */
    public Object getValue(String fieldName, Object value) {
        try {
            Field field = c.getField(fieldName);
            return field.get(object);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * A non-String field fails the cast and yields the default.
     */
    public String getValue(String fieldName, String value) {
        try {
            Field field = c.getField(fieldName);
            return (String) field.get(object);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Fails on a missing, non-public or final field, or when the int cannot widen to the field's
     * type, such as a short field.
     */
    public boolean setValue(String fieldName, int value) {
        try {
            Field field = c.getField(fieldName);
            field.setInt(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setValue(String fieldName, long value) {
        try {
            Field field = c.getField(fieldName);
            field.setLong(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setValue(String fieldName, double value) {
        try {
            Field field = c.getField(fieldName);
            field.setDouble(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setValue(String fieldName, boolean value) {
        try {
            Field field = c.getField(fieldName);
            field.setBoolean(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setValue(String fieldName, float value) {
        try {
            Field field = c.getField(fieldName);
            field.setFloat(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setValue(String fieldName, char value) {
        try {
            Field field = c.getField(fieldName);
            field.setChar(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setValue(String fieldName, short value) {
        try {
            Field field = c.getField(fieldName);
            field.setShort(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setValue(String fieldName, byte value) {
        try {
            Field field = c.getField(fieldName);
            field.setByte(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * For a primitive field the value is unboxed and widened if needed; null or a wrong type makes
     * set throw and the method return false.
     */
    public boolean setValue(String fieldName, Object value) {
        try {
            Field field = c.getField(fieldName);
            field.set(object, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
