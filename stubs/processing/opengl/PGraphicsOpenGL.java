// Stand-in for Processing 1.x's OpenGL renderer (processing.opengl.PGraphicsOpenGL),
// a separate library built on JOGL 1 that no registry serves. size(800, 600, OPENGL)
// loads this class by name; it hands all drawing on to Processing's own software
// 3D renderer, PGraphics3D, from the core jar.
package processing.opengl;

import processing.core.PGraphics3D;

public class PGraphicsOpenGL extends PGraphics3D {
}
