/*
 * Converts the connector type to and from generic CORBA objects, Any values and marshalling
 * streams. insert/extract and read/write move plain object references, and every path that yields
 * a typed reference goes through narrow, which wraps a plain reference's delegate in a fresh stub.
 */
package info.collide.ciel.connector.corba;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public final class CorbaConnectorHelper
{
  private static String  _id = "IDL:info/collide/ciel/connector/corba/CorbaConnector:1.0";

  public static void insert (Any a, CorbaConnector that)
  {
    a.insert_Object (that);
  }

  public static CorbaConnector extract (Any a)
  {
    return narrow (a.extract_Object ());
  }

  public static TypeCode type ()
  {
    // Builds the TypeCode on each call using the default ORB returned by the argument-less
    // ORB.init().
    return ORB.init ().create_interface_tc (id (), "CorbaConnector");
  }

  public static String id ()
  {
    return _id;
  }

  public static CorbaConnector read (InputStream istream)
  {
    return narrow (istream.read_Object ());
  }

  public static void write (OutputStream ostream, CorbaConnector value)
  {
    ostream.write_Object (value);
  }

  /**
   * An existing CorbaConnector is returned as is, any other CORBA object goes to the checked
   * overload, and every other object raises BAD_PARAM.
   */
  public static CorbaConnector narrow (java.lang.Object obj)
  {
    if (obj instanceof CorbaConnector)
      return (CorbaConnector)obj;
    else if (obj instanceof org.omg.CORBA.Object)
      return narrow ((org.omg.CORBA.Object)obj);
    else
      throw new BAD_PARAM ("Failed to narrow in helper");
  }

  public static CorbaConnector narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof CorbaConnector)
      return (CorbaConnector)obj;
    else if (!obj._is_a (id ()))
      throw new BAD_PARAM ("Narrow failed");
    else
    {
      // The new stub shares the original reference's delegate, so calls on it go to the same
      // target object.
      org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _CorbaConnectorStub stub = new _CorbaConnectorStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips the _is_a check, so a reference of the wrong type only fails once an operation is
   * invoked on it.
   */
  public static CorbaConnector unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof CorbaConnector)
      return (CorbaConnector)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _CorbaConnectorStub stub = new _CorbaConnectorStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
