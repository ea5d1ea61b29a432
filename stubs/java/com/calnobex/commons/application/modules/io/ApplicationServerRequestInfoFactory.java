// Stand-in for the maker's application library: the request info of the running application.
package com.calnobex.commons.application.modules.io;

import com.calnobex.commons.application.modules.report.controllers.ReportApplicationControllerImpl;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfoFactory;

public class ApplicationServerRequestInfoFactory implements ServerRequestInfoFactory {
    private final ReportApplicationControllerImpl<?> controller;

    public ApplicationServerRequestInfoFactory(ReportApplicationControllerImpl<?> controller) {
        this.controller = controller;
    }

    @Override
    public ServerRequestInfo createServerRequestInfo() {
        return controller.getServerRequestInfo();
    }
}
