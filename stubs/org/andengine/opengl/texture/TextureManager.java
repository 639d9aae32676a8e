/* Stand-in for AndEngine's TextureManager (see README): a plain holder, as there is no renderer. */
package org.andengine.opengl.texture;

public class TextureManager {
}
