/* Stand-in for AndEngine's VertexBufferObjectManager (see README): a plain holder, as there is no renderer. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
