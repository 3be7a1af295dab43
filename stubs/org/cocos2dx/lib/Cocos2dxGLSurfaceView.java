/*
 * Stand-in for the cocos2d-x engine's GL surface view: the type only, as this build renders nothing.
 */
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
}
