/*
 * Client-side proxy for the connector's operations. If the object is remote, each method marshals
 * its arguments into a request, sends it through the ORB and unmarshals the reply. If the object
 * lives in the same process, the method calls the servant directly. A declared user exception in a
 * reply is recognised by its repository id and rebuilt through its helper; any other id becomes a
 * RuntimeException. A RemarshalException makes a method call itself again with the same arguments.
 */
package info.collide.ciel.connector.corba;

/**
 * ObjectImpl supplies _request, _invoke, _releaseReply, _is_local and the servant pre- and
 * post-invoke hooks. All of them go through a delegate, so a stub built with the no-argument
 * constructor fails on every call until _set_delegate gives it one.
 */
public class _CorbaConnectorStub extends org.omg.CORBA.portable.ObjectImpl implements info.collide.ciel.connector.corba.CorbaConnector
{

  public _CorbaConnectorStub ()
  {
    super ();
  } // ctor

  @Override
  public boolean register (String name, String application, String groupKey) throws info.collide.ciel.connector.corba.DuplicateUserNameException
  {
    // _is_local is true when the target servant runs in this process. In that case marshalling is
    // skipped and the else branch calls the servant.
    if (!_is_local ())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        // The true argument asks for a reply. The operation name must equal the name the server
        // side dispatches on.
        org.omg.CORBA.portable.OutputStream _os = _request ("register", true);
        // Arguments go out in the order name, application, groupKey. The server reads them in that
        // same order, so reordering these writes corrupts the request.
        _os.write_string (name);
        _os.write_string (application);
        _os.write_string (groupKey);
        // _invoke sends the request and blocks until the reply arrives. For a declared user
        // exception it throws ApplicationException instead, and _is stays null.
        _is = _invoke (_os);
        boolean _result = _is.read_boolean ();
        return _result;
      }
      catch (org.omg.CORBA.portable.RemarshalException _rm)
      {
        // RemarshalException means the ORB wants the request sent again, as after a location
        // forward. The method recurses with the same arguments.
        return register (name, application, groupKey        );
      }
      catch (org.omg.CORBA.portable.ApplicationException _ax)
      {
        String _id = _ax.getId ();
        // The reply stream from getInputStream still starts with the repository id. The helper
        // reads that id again and checks it before building the exception.
        if (_id.equals ("IDL:info/collide/ciel/connector/corba/DuplicateUserNameException:1.0"))
        throw info.collide.ciel.connector.corba.DuplicateUserNameExceptionHelper.read (_ax.getInputStream ());
        else
        throw new RuntimeException ("Unexpected exception " + _id);
      }
      finally {
        // In finally so the reply is released on every path. It receives null when _invoke threw.
        _releaseReply (_is);
      }
    }
    else
    {
    // Returns the local servant only if the servant is an instance of _opsClass. Null means the
    // ORB cannot serve the call locally.
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("register", _opsClass);
    if (_so == null)
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    CorbaConnectorOperations _localServant = (CorbaConnectorOperations)_so.servant;
    boolean _result;
    try {
      _result = _localServant.register (name, application, groupKey    );
    }
    finally {
      // Runs in finally so the state set up by _servant_preinvoke is undone even when the servant
      // throws a user exception.
      _servant_postinvoke (_so);
    }
    return _result;
    }
  } // register

  @Override
  public boolean unregister () throws info.collide.ciel.connector.corba.NotRegisteredException
  {
    if (!_is_local ())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        // unregister takes no arguments, so the request carries only the operation name.
        org.omg.CORBA.portable.OutputStream _os = _request ("unregister", true);
        _is = _invoke (_os);
        boolean _result = _is.read_boolean ();
        return _result;
      }
      catch (org.omg.CORBA.portable.RemarshalException _rm)
      {
        return unregister (        );
      }
      catch (org.omg.CORBA.portable.ApplicationException _ax)
      {
        String _id = _ax.getId ();
        if (_id.equals ("IDL:info/collide/ciel/connector/corba/NotRegisteredException:1.0"))
        throw info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.read (_ax.getInputStream ());
        else
        throw new RuntimeException ("Unexpected exception " + _id);
      }
      finally {
        _releaseReply (_is);
      }
    }
    else
    {
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("unregister", _opsClass);
    if (_so == null)
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    CorbaConnectorOperations _localServant = (CorbaConnectorOperations)_so.servant;
    boolean _result;
    try {
      _result = _localServant.unregister (    );
    }
    finally {
      _servant_postinvoke (_so);
    }
    return _result;
    }
  } // unregister

  @Override
  public String store (String data, boolean overwrite) throws info.collide.ciel.connector.corba.NotRegisteredException, info.collide.ciel.connector.corba.InvalidXMLException
  {
    if (!_is_local ())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request ("store", true);
        // data is written before overwrite, matching the parameter order the server unmarshals.
        _os.write_string (data);
        _os.write_boolean (overwrite);
        _is = _invoke (_os);
        String _result = _is.read_string ();
        return _result;
      }
      catch (org.omg.CORBA.portable.RemarshalException _rm)
      {
        return store (data, overwrite        );
      }
      catch (org.omg.CORBA.portable.ApplicationException _ax)
      {
        String _id = _ax.getId ();
        // store declares two user exceptions, so both ids are tested before falling back to
        // RuntimeException.
        if (_id.equals ("IDL:info/collide/ciel/connector/corba/NotRegisteredException:1.0"))
        throw info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.read (_ax.getInputStream ());
        else if (_id.equals ("IDL:info/collide/ciel/connector/corba/InvalidXMLException:1.0"))
        throw info.collide.ciel.connector.corba.InvalidXMLExceptionHelper.read (_ax.getInputStream ());
        else
        throw new RuntimeException ("Unexpected exception " + _id);
      }
      finally {
        _releaseReply (_is);
      }
    }
    else
    {
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("store", _opsClass);
    if (_so == null)
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    CorbaConnectorOperations _localServant = (CorbaConnectorOperations)_so.servant;
    String _result;
    try {
      _result = _localServant.store (data, overwrite      );
    }
    finally {
      _servant_postinvoke (_so);
    }
    return _result;
    }
  } // store

  @Override
  public String fetch (String uri) throws info.collide.ciel.connector.corba.NotRegisteredException
  {
    if (!_is_local ())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request ("fetch", true);
        // The single uri argument is the whole request body; the reply is one string.
        _os.write_string (uri);
        _is = _invoke (_os);
        String _result = _is.read_string ();
        return _result;
      }
      catch (org.omg.CORBA.portable.RemarshalException _rm)
      {
        return fetch (uri        );
      }
      catch (org.omg.CORBA.portable.ApplicationException _ax)
      {
        String _id = _ax.getId ();
        if (_id.equals ("IDL:info/collide/ciel/connector/corba/NotRegisteredException:1.0"))
        throw info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.read (_ax.getInputStream ());
        else
        throw new RuntimeException ("Unexpected exception " + _id);
      }
      finally {
        _releaseReply (_is);
      }
    }
    else
    {
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("fetch", _opsClass);
    if (_so == null)
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    CorbaConnectorOperations _localServant = (CorbaConnectorOperations)_so.servant;
    String _result;
    try {
      _result = _localServant.fetch (uri    );
    }
    finally {
      _servant_postinvoke (_so);
    }
    return _result;
    }
  } // fetch

  @Override
  public String[] findAll () throws info.collide.ciel.connector.corba.NotRegisteredException
  {
    if (!_is_local ())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request ("findAll", true);
        _is = _invoke (_os);
        // The reply holds an IDL sequence typedef, unmarshalled into a String array by its helper.
        String[] _result = info.collide.ciel.connector.corba.CorbaConnectorPackage.stringsHelper.read (_is);
        return _result;
      }
      catch (org.omg.CORBA.portable.RemarshalException _rm)
      {
        return findAll (        );
      }
      catch (org.omg.CORBA.portable.ApplicationException _ax)
      {
        String _id = _ax.getId ();
        if (_id.equals ("IDL:info/collide/ciel/connector/corba/NotRegisteredException:1.0"))
        throw info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.read (_ax.getInputStream ());
        else
        throw new RuntimeException ("Unexpected exception " + _id);
      }
      finally {
        _releaseReply (_is);
      }
    }
    else
    {
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("findAll", _opsClass);
    if (_so == null)
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    CorbaConnectorOperations _localServant = (CorbaConnectorOperations)_so.servant;
    String[] _result;
    try {
      _result = _localServant.findAll (    );
    }
    finally {
      _servant_postinvoke (_so);
    }
    return _result;
    }
  } // findAll

  @Override
  public String[] query (String query) throws info.collide.ciel.connector.corba.NotRegisteredException, info.collide.ciel.connector.corba.InvalidXMLException
  {
    if (!_is_local ())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request ("query", true);
        _os.write_string (query);
        _is = _invoke (_os);
        // Same sequence type as findAll, so query results are read through the same helper.
        String[] _result = info.collide.ciel.connector.corba.CorbaConnectorPackage.stringsHelper.read (_is);
        return _result;
      }
      catch (org.omg.CORBA.portable.RemarshalException _rm)
      {
        return query (query        );
      }
      catch (org.omg.CORBA.portable.ApplicationException _ax)
      {
        String _id = _ax.getId ();
        if (_id.equals ("IDL:info/collide/ciel/connector/corba/NotRegisteredException:1.0"))
        throw info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.read (_ax.getInputStream ());
        else if (_id.equals ("IDL:info/collide/ciel/connector/corba/InvalidXMLException:1.0"))
        throw info.collide.ciel.connector.corba.InvalidXMLExceptionHelper.read (_ax.getInputStream ());
        else
        throw new RuntimeException ("Unexpected exception " + _id);
      }
      finally {
        _releaseReply (_is);
      }
    }
    else
    {
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("query", _opsClass);
    if (_so == null)
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    CorbaConnectorOperations _localServant = (CorbaConnectorOperations)_so.servant;
    String[] _result;
    try {
      _result = _localServant.query (query    );
    }
    finally {
      _servant_postinvoke (_so);
    }
    return _result;
    }
  } // query

  @Override
  public int subscribe (String query) throws info.collide.ciel.connector.corba.NotRegisteredException, info.collide.ciel.connector.corba.InvalidXMLException
  {
    if (!_is_local ())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request ("subscribe", true);
        _os.write_string (query);
        _is = _invoke (_os);
        // IDL long is 32 bits and maps to Java int, so the subscription number comes back through
        // read_long.
        int _result = _is.read_long ();
        return _result;
      }
      catch (org.omg.CORBA.portable.RemarshalException _rm)
      {
        return subscribe (query        );
      }
      catch (org.omg.CORBA.portable.ApplicationException _ax)
      {
        String _id = _ax.getId ();
        if (_id.equals ("IDL:info/collide/ciel/connector/corba/NotRegisteredException:1.0"))
        throw info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.read (_ax.getInputStream ());
        else if (_id.equals ("IDL:info/collide/ciel/connector/corba/InvalidXMLException:1.0"))
        throw info.collide.ciel.connector.corba.InvalidXMLExceptionHelper.read (_ax.getInputStream ());
        else
        throw new RuntimeException ("Unexpected exception " + _id);
      }
      finally {
        _releaseReply (_is);
      }
    }
    else
    {
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("subscribe", _opsClass);
    if (_so == null)
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    CorbaConnectorOperations _localServant = (CorbaConnectorOperations)_so.servant;
    int _result;
    try {
      _result = _localServant.subscribe (query    );
    }
    finally {
      _servant_postinvoke (_so);
    }
    return _result;
    }
  } // subscribe

  @Override
  public boolean unsubscribe (int subscriptionNo) throws info.collide.ciel.connector.corba.NotRegisteredException
  {
    if (!_is_local ())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request ("unsubscribe", true);
        // Sent with write_long, matching the read_long that subscribe used to receive this number.
        _os.write_long (subscriptionNo);
        _is = _invoke (_os);
        boolean _result = _is.read_boolean ();
        return _result;
      }
      catch (org.omg.CORBA.portable.RemarshalException _rm)
      {
        return unsubscribe (subscriptionNo        );
      }
      catch (org.omg.CORBA.portable.ApplicationException _ax)
      {
        String _id = _ax.getId ();
        if (_id.equals ("IDL:info/collide/ciel/connector/corba/NotRegisteredException:1.0"))
        throw info.collide.ciel.connector.corba.NotRegisteredExceptionHelper.read (_ax.getInputStream ());
        else
        throw new RuntimeException ("Unexpected exception " + _id);
      }
      finally {
        _releaseReply (_is);
      }
    }
    else
    {
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("unsubscribe", _opsClass);
    if (_so == null)
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    CorbaConnectorOperations _localServant = (CorbaConnectorOperations)_so.servant;
    boolean _result;
    try {
      _result = _localServant.unsubscribe (subscriptionNo    );
    }
    finally {
      _servant_postinvoke (_so);
    }
    return _result;
    }
  } // unsubscribe

  /**
   * Repository id of the implemented interface, which the ORB uses for type checks. _ids returns
   * this same array to every caller.
   */
  private String[] ids = {"IDL:info/collide/ciel/connector/corba/CorbaConnector:1.0"};
  @Override
  public String[] _ids ()
  {
    return ids;
  }

  /**
   * Passed on every local call to _servant_preinvoke, so only servants that implement
   * CorbaConnectorOperations are used directly.
   */
  public static final Class _opsClass = CorbaConnectorOperations.class;
} // class _CorbaConnectorStub
