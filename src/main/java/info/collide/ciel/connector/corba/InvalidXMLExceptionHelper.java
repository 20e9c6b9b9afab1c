/*
 * Marshals InvalidXMLException for CORBA. id() gives its repository id and type() a type code
 * built on first use. write and read put that id on a stream and check it, since the memberless
 * exception carries no other data. insert and extract pass the same write and read through an Any.
 */
package info.collide.ciel.connector.corba;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * store operation with invalid xml
xml query with invalid xml format
 */
public final class InvalidXMLExceptionHelper
{
  /**
   * Stays null until type() first runs; later calls return the cached code.
   */
  private static TypeCode _type = null;

  public static TypeCode type ()
  {
    if (_type == null)
    {
      _type = ORB.init ().create_exception_tc (id (), "InvalidXMLException", new StructMember [0]);
    }
    return _type;
  }

  public static void insert (Any any, InvalidXMLException that)
  {
    any.type (type ());
    write (any.create_output_stream (), that);
  }

  public static InvalidXMLException extract (Any any)
  {
    return read (any.create_input_stream ());
  }

  public static String id ()
  {
    return "IDL:info/collide/ciel/connector/corba/InvalidXMLException:1.0";
  }

  public static InvalidXMLException read (InputStream istream)
  {
    // The rebuilt exception's message is the repository id, set by the no-argument constructor,
    // and not any text the sender used.
    InvalidXMLException value = new InvalidXMLException ();
    // read and check the repository ID
    if (!istream.read_string ().equals (id ()))
      throw new MARSHAL ("wrong id");
    return value;
  }

  public static void write (OutputStream ostream, InvalidXMLException value)
  {
    // write the repository ID
    ostream.write_string (id ());
  }

}
