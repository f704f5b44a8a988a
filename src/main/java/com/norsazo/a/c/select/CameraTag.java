/*
 * Builds the camera widget from a Camera node. It stores and logs the node's Url as the camera
 * callback and can launch capture at once with a NavigateListener bound to that Url. It then
 * applies common and relative layout attributes to the CameraController and attaches it to the
 * parent.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.Trace;
import com.norsazo.common.UrlUtility;
import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.CameraController;
import com.norsazo.tech.widget.Widget;
import com.dorrefen.app.CameraChoice;
import com.norsazo.variables.VariableManagers;

public final class CameraTag extends ComponentStyler {
    public CameraTag() {
        super.loadStyle("Camera");
    }

    @Override
    public final void onApply(Widget parent, XmlElement node, XmlElement element) {
        // A "Low" memory flag requests garbage collection before the camera is set up.
        String lowMemory = VariableManagers.getInstance().getVariable("^System.Memory");
        if (lowMemory.equals("Low")) {
            System.gc();
        }
        final CameraController camera = CameraController.getInstance();
        String started = VariableManagers.getInstance().getAttribute(node, "Started", 0);//用于判断是否立即启动摄像机采集
        String url = VariableManagers.getInstance().getAttribute(node, "Url", 0);
        VariableManagers.getInstance().setVariable(CameraChoice.cameraCallbackKey, url);
        Trace.writeLog("CameraCallbackUrl:" + url);
        UrlUtility urlUtility = UrlUtility.forUrl(url);
        urlUtility.record("Cam_BackUrl");
        // Capture starts only when Started is present and parses true; otherwise the controller is
        // laid out and attached but not launched.
        if (started != null && parseBoolean(started)) {

            NavigateListener callback = new NavigateListener(this, url);
            CameraController camera2 = CameraController.getInstance();
            camera2.setListener(callback);
            camera2.launchCamera(url);
        }
        applyCommonAttributes(node, camera, parent);
        applyRelativeLayout(node, camera, parent);

        camera.setParent(parent);
    }
}
