/*
 * Typed remote object combining the connector operations with the standard CORBA object interface.
 */
package info.collide.ciel.connector.corba;

import org.omg.CORBA.portable.IDLEntity;

public interface CorbaConnector extends info.collide.ciel.connector.corba.CorbaConnectorOperations, org.omg.CORBA.Object, IDLEntity 
{
} // interface CorbaConnector
