package com.ralravel;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

/**
 * A URLClassLoader subclass that loads from its local repository first.
 */
public final class ChildFirstClassLoader extends URLClassLoader
{

    /**
     * Create a ChildFirstClassLoader with a null parent.
     */
    public ChildFirstClassLoader ()
    {
        this(new URL[0], null, null);
    }

    /**
     * Create a ChildFirstClassLoader with a specified parent.
     * 
     * @param parent  the classloader to be consulted on failure.
     */
    public ChildFirstClassLoader (URL[] urls,ClassLoader parent)
    {
        this(urls, parent, null);
    }

    /**
     * Create a ChildFirstClassLoader with a specified parent.
     * The factory is not used.
     * 
     * @param parent  the classloader to be consulted on failure.
     */
    private ChildFirstClassLoader (
            URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory)
    {
        super(urls, parent, null);
    }

    /**
     * Load a class, trying for a locally defined one first.
     * 
     * <p>
     * 
     * First the already loaded classes and then the local repository are
     * checked for the class.  If not found, this loader's parent is asked
     * to load the class.
     *
     * @param  name                       the name of the class to load.
     * @param  resolve                    should the class be resolved?
     * @throws ClassNotFoundException     if the class was not found.
     * @return the loaded class.
     */
    public final synchronized Class loadClass (String name,boolean resolve)
            throws ClassNotFoundException
    {
        Class result=findLoadedClass (name);
        if (result==null)
        {
            try
            {
                //if this is ourselves, use the class loader that defined this class
                if (name.equals (getClass ().getName ()))
                {
                    return getClass ().getClassLoader ().loadClass (name);
                }
                
                // findClass searches only this loader's URLs. Its ClassNotFoundException is the
                // signal to fall back to the parent.
                result=findClass(name);
            }
            catch (ClassNotFoundException cnfe)
            {
                ClassLoader parent=getParent ();
                // With no parent, a class missing from the local URLs is requested from the
                // bootstrap loader.
                if (parent==null)
                    result=Class.forName (name, false, null);
                else
                    result=parent.loadClass (name);
            }
        }
        // The early return for this class's own name skips resolveClass.
        if (resolve)
            resolveClass (result);
        return result;
    }

    /**
     * Attempt to get a resource locally, then, from the parent.
     * 
     * <p>
     * 
     * First the local URL's are searched for a resource matching the specified
     * name.  If not found, the parent ClassLoader is consulted.
     *
     * @param  name  The name of the resource to load.
     *
     * @return A <tt>URL</tt> to the resource or <tt>null</tt> if not found.
     */
    public final URL getResource (String name)
    {
        // The parent is asked only when no local URL holds the resource.
        URL url=findResource (name);
        ClassLoader parent=getParent ();
        if (url==null&&parent!=null)
        {
            url=parent.getResource (name);
        }
        return url;
    }

	/**
	 * Widens addURL from protected to public so URLs can be appended after construction.
	 */
	public final void addURL(URL url)
	{
		super.addURL (url);
	}
	
}
