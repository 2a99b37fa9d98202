/*
 * Connects over a UNO socket bridge to an office instance listening on IDSBatch.oo_host and
 * oo_port, and obtains its Desktop for loading documents.
 */
package us.sollevo.idsbatch;

import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * Connection to the OpenOffice.org / LibreOffice instance that RunOO starts or
 * reuses (IDSBatch.oo_host, IDSBatch.oo_port).
 */
public class OOoUtils {

    public static XMultiServiceFactory getRemoteOOoServiceManager() throws Exception {
        // Only a local UNO context for the bridge; no office process is started here.
        XComponentContext localContext = Bootstrap.createInitialComponentContext(null);
        Object resolver = localContext.getServiceManager().createInstanceWithContext(
                "com.sun.star.bridge.UnoUrlResolver", localContext);
        XUnoUrlResolver urlResolver = UnoRuntime.queryInterface(XUnoUrlResolver.class, resolver);
        // Fails with an exception when nothing is listening on that host and port.
        Object serviceManager = urlResolver.resolve("uno:socket,host=" + IDSBatch.oo_host + ",port="
                + IDSBatch.oo_port + ";urp;StarOffice.ServiceManager");
        // queryInterface returns null if the object lacks the interface.
        return UnoRuntime.queryInterface(XMultiServiceFactory.class, serviceManager);
    }

    public static XComponentLoader getDesktop(XMultiServiceFactory serviceManager) throws Exception {
        Object desktop = serviceManager.createInstance("com.sun.star.frame.Desktop");
        return UnoRuntime.queryInterface(XComponentLoader.class, desktop);
    }
}
