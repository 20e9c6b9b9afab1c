package info.collide.ciel.connector.corba;

import info.collide.ciel.base.Config;
import info.collide.ciel.connector.BrokerConnection;

import org.jacorb.events.EventChannelImpl;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Runs the ORB on its own thread. It publishes the connector and the event channel, then blocks
 * serving client requests.
 */
public class OrbServer implements Runnable
{
	private ORB orb;
	private BrokerConnection brokerConnection;
	
	
	public OrbServer(BrokerConnection brokerConnection)
	{
		this.brokerConnection = brokerConnection;
	}
	
	@Override
	public void run()
	{
		// With null arguments and null properties, the ORB classes come from system properties
		// such as those set by CorbaTools.setVMArguments.
		String[] args = null;
		
		try
		{
			// Init the orb and get the RootPOA.
			orb = ORB.init(args, null);
			POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
			
			// Activate the POA.
			poa.the_POAManager().activate();

			// Create the servant and write its reference to a file.
			CorbaConnectorImpl connImpl = new CorbaConnectorImpl(brokerConnection);
			org.omg.CORBA.Object obj = poa.servant_to_reference(connImpl);
			CorbaTools.writeRef(orb, obj,
					Config.getProperty("corba.file.connection"));

			// Create the event channel and write its reference to a file.
			EventChannelImpl channelImpl = new EventChannelImpl(orb, poa);
			org.omg.CORBA.Object o = poa.servant_to_reference(channelImpl);
			CorbaTools.writeRef(orb, o,
					Config.getProperty("corba.file.eventChannel"));

			System.out.println("Connector and EventChannel are activated.");

			// Waiters are woken only after both reference files are written, so they can read
			// them. orb.run() below blocks this thread, so the notify has to come before it.
			synchronized(brokerConnection)
			{
				// Wake up thread waiting for connection
				brokerConnection.notify();
			}

			// Wait for invocations from clients.
			orb.run();
		}
		catch(Exception e)
		{
            e.printStackTrace();
        }
	}
	
	/**
	 * Shutting the ORB down makes orb.run() return, which ends run(). orb is null until run() has
	 * created it.
	 */
	public void destroy()
	{
		orb.destroy();
	}
}
