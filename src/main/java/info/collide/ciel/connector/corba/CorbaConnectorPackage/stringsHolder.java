/*
 * Wraps a string array for use as a CORBA out or inout parameter, delegating reading, writing and
 * type lookup to stringsHelper so all three share one encoding.
 */
package info.collide.ciel.connector.corba.CorbaConnectorPackage;

public final class stringsHolder implements org.omg.CORBA.portable.Streamable
{
  public String[] value = null;

  public stringsHolder ()
  {
  }

  public stringsHolder (String[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = stringsHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    stringsHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return stringsHelper.type ();
  }

}
