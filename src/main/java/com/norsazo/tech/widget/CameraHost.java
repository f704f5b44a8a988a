package com.norsazo.tech.widget;

/**
 * What CameraController.setListener takes: an ActionListener, an ImageCallback or both.
 */
public interface CameraHost {
}
