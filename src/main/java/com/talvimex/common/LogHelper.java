/*
 * Writes tagged log messages at five priority levels, using android.util.Log.println through
 * reflection when that class exists and standard output otherwise. Each level has three overloads
 * that feed one another: an object becomes its class, a class becomes its simple name, and that
 * string tag goes to the shared println with the matching priority. The reflective lookup runs
 * once, in the static initializer, so the output route is fixed when the class loads. A call can
 * still fall back to the console if the invocation throws.
 */
package com.talvimex.common;

import java.lang.reflect.Method;

public class LogHelper {
	
    public static final boolean LOG_ENABLED = true;
    
    /**
     * These values match the priority constants of android.util.Log, because they are passed
     * unchanged to its println.
     */
    private static final int VERBOSE = 2;
    private static final int DEBUG   = 3;
    private static final int INFO    = 4;
    private static final int WARN    = 5;
    private static final int ERROR   = 6;
    
    private static final Method androidLogMethod; 
    
    static 
    {
        // Any failure, such as android.util.Log being absent outside Android, leaves the method
        // null, and then every message goes to System.out.
        Method aux = null;
        try 
        { 
            aux = Class.forName("android.util.Log").getMethod("println", int.class, String.class, String.class); 
        } 
        catch (Exception ex) 
        { }
        androidLogMethod = aux;
    }

    private static final void println(int priority, String tag, String message) 
    {
        // Log to Android log system...
        boolean android = true;
        if( androidLogMethod != null )
        {
            try 
            { 
                androidLogMethod.invoke(null, priority, tag, message); 
            } 
            catch (Exception ex) 
            { 
                // A reflective call that throws sends this one message to the console instead, for
                // example "[Foo] started" for the tag Foo.
                android = false;
            }
        }
        else
        {
            android = false;
        }
        if( !android )
        {
            System.out.println("[" + tag + "] " + message);
        }
    }
    
    public static final void v(Object classObject, String message) 
    {
        // A null classObject throws a NullPointerException here, before anything is written.
        v(classObject.getClass(), message);
    }

    public static final void d(Object classObject, String message) 
    {
    	d(classObject.getClass(), message);
    }

    public static final void i(Object classObject, String message) 
    {
    	i(classObject.getClass(), message);
    }
    
    public static final void w(Object classObject, String message) 
    {
    	w(classObject.getClass(), message);
    }

    public static final void e(Object classObject, String message) 
    {
    	e(classObject.getClass(), message);
    }
	
    public static final void v(Class<?> clazz, String message) 
    {
        v(clazz.getSimpleName(), message);
    }

    public static final void d(Class<?> clazz, String message) 
    {
    	d(clazz.getSimpleName(), message);
    }

    public static final void i(Class<?> clazz, String message) 
    {
    	i(clazz.getSimpleName(), message);
    }
    
    public static final void w(Class<?> clazz, String message) 
    {
    	w(clazz.getSimpleName(), message);
    }

    public static final void e(Class<?> clazz, String message) 
    {
    	e(clazz.getSimpleName(), message);
    }

    public static final void v(String tag, String message) 
    {
        println(VERBOSE, tag, message);
    }

    public static final void d(String tag, String message) 
    {
    	println(DEBUG, tag, message);
    }

    public static final void i(String tag, String message) 
    {
    	println(INFO, tag, message);
    }
    
    public static final void w(String tag, String message) 
    {
    	println(WARN, tag, message);
    }

    public static final void e(String tag, String message) 
    {
    	println(ERROR, tag, message);
    }
}
