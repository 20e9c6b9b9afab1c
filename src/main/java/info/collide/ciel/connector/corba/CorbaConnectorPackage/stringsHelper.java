/*
 * Converts a string array to and from the CORBA wire form of the strings alias: a long count
 * followed by that many strings. read expects exactly the order write emits. insert and extract
 * apply the same encoding through an Any, and type builds the alias TypeCode on first use and
 * reuses it.
 */
package info.collide.ciel.connector.corba.CorbaConnectorPackage;

public final class stringsHelper
{
  private static String  _id = "IDL:info/collide/ciel/connector/corba/CorbaConnector/strings:1.0";

  public static void insert (org.omg.CORBA.Any a, String[] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static String[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // A bound of 0 makes both the sequence and its strings unbounded.
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (stringsHelper.id (), "strings", org.omg.CORBA.ORB.init ().create_sequence_tc (0, org.omg.CORBA.ORB.init ().create_string_tc (0)));
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static String[] read (org.omg.CORBA.portable.InputStream istream)
  {
    String[] value = null;
    // The count read first sizes the array, so a count of 0 gives an empty array.
    int _len0 = istream.read_long ();
    value = new String[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value)
  {
    // A null array throws NullPointerException here.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      ostream.write_string (value[_i0]);
  }

}
