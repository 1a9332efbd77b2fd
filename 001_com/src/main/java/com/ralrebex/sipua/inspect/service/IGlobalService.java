/*
 * Combines the cell, inspection, project, login, template, location, lifecycle and connection
 * service contracts into one type, and adds three message codes and four shared string constants.
 */
package com.ralrebex.sipua.inspect.service;

public interface IGlobalService extends ICellService, IInspectionService, IProjectService,
        ILoginService, ITemplateService, ILocationService, LocalServiceLifecycleCallbacks,
        IServiceLifecycleDispatcher, IServiceConnectionControler {
    int MESSAGE_LISTCELLS = 0x00;
    int MESSAGE_UPLOAD = 0x01;
    int MESSAGE_LOGINSTATE = 0x02;
    String UNFINISH_INSPECT_RECEIVER = "com.ralrebex.sipua.UNINSEPCT_SIZE";

    String EXTRA_UNFINISH_INSPECT = "com.ralrebex.extra.UNINSEPCT_SIZE";
    String EXTRA_LIST_CELLS = "com.ralrebex.extra.LIST_CELLS";
    String EXTRA_PROJECT = "com.ralrebex.extra.PROJECT";
}
