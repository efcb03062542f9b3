/*
 * Uploads images 29 and 30 as two OpenGL textures and draws textured quads with them. The
 * constructor creates the texture names and, the first time only, static direct buffers of vertex
 * and texture coordinates. beginDraw binds a texture and points the vertex and texture arrays at
 * the buffers, and each drawQuad then moves the model-view matrix and draws one quad, so beginDraw
 * must come first. The texture ids are static, so a later constructor replaces those used by all
 * drawing.
 */
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.lcdui.Image;

public final class TextureRenderer {
   private static FloatBuffer vertexBuffer;
   private static FloatBuffer texCoordBuffer;
   private static FloatBuffer cornerBuffer;
   private static FloatBuffer texCoordHalfXBuffer;
   private static FloatBuffer texCoordHalfYBuffer;
   private static int textureId = 0;
   private static int invertedTextureId = 0;

   private TextureRenderer() {
   }

   public TextureRenderer(int index, GL11 gl) {
      int[] textures = new int[2];
      // Name 0 receives image 29 and name 1 receives image 30.
      gl.glGenTextures(2, textures, 0);
      textureId = textures[0];
      invertedTextureId = textures[1];
      loadTexture(29, textureId, gl);
      loadTexture(30, invertedTextureId, gl);
      float[] values;
      // These coordinates pair with the vertex order below: the bottom vertices (y -1.5) map to v
      // = 1 and the top ones to v = 0, so image row 0 lands at the top of the quad.
      if (texCoordBuffer == null) {
         (values = new float[8])[0] = 0.0F;
         values[1] = 1.0F;
         values[2] = 1.0F;
         values[3] = 1.0F;
         values[4] = 0.0F;
         values[5] = 0.0F;
         values[6] = 1.0F;
         values[7] = 0.0F;
         texCoordBuffer = ByteBuffer.allocateDirect(values.length << 2).asFloatBuffer();
         texCoordBuffer.put(values);
         texCoordBuffer.rewind();
      }

      // Here v spans 0 to 0.5, so only the first half of the image rows is sampled.
      if (texCoordHalfXBuffer == null) {
         (values = new float[8])[0] = 0.0F;
         values[1] = 0.5F;
         values[2] = 1.0F;
         values[3] = 0.5F;
         values[4] = 0.0F;
         values[5] = 0.0F;
         values[6] = 1.0F;
         values[7] = 0.0F;
         texCoordHalfXBuffer = ByteBuffer.allocateDirect(values.length << 2).asFloatBuffer();
         texCoordHalfXBuffer.put(values);
         texCoordHalfXBuffer.rewind();
      }

      // Here v spans 0.5 to 1, so only the second half of the image rows is sampled.
      if (texCoordHalfYBuffer == null) {
         (values = new float[8])[0] = 0.0F;
         values[1] = 1.0F;
         values[2] = 1.0F;
         values[3] = 1.0F;
         values[4] = 0.0F;
         values[5] = 0.5F;
         values[6] = 1.0F;
         values[7] = 0.5F;
         texCoordHalfYBuffer = ByteBuffer.allocateDirect(values.length << 2).asFloatBuffer();
         texCoordHalfYBuffer.put(values);
         texCoordHalfYBuffer.rewind();
      }

      // Strip order is bottom-left, bottom-right, top-left, top-right, giving a quad 1 wide and 2
      // tall from y -1.5 to 0.5, so the translation point sits half a unit below the top edge.
      if (vertexBuffer == null) {
         (values = new float[8])[0] = -0.5F;
         values[1] = -1.5F;
         values[2] = 0.5F;
         values[3] = -1.5F;
         values[4] = -0.5F;
         values[5] = 0.5F;
         values[6] = 0.5F;
         values[7] = 0.5F;
         vertexBuffer = ByteBuffer.allocateDirect(values.length << 2).asFloatBuffer();
         vertexBuffer.put(values);
         vertexBuffer.rewind();
      }

      // A unit square centred on the origin, in the same strip order.
      if (cornerBuffer == null) {
         (values = new float[8])[0] = -0.5F;
         values[1] = -0.5F;
         values[2] = 0.5F;
         values[3] = -0.5F;
         values[4] = -0.5F;
         values[5] = 0.5F;
         values[6] = 0.5F;
         values[7] = 0.5F;
         cornerBuffer = ByteBuffer.allocateDirect(values.length << 2).asFloatBuffer();
         cornerBuffer.put(values);
         cornerBuffer.rewind();
      }

   }

   private static void loadTexture(int imageId, int textureName, GL11 gl) {
      gl.glBindTexture(GL11.GL_TEXTURE_2D, textureName);
      gl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
      gl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
      Image image = Drawing.loadImage(imageId);
      // Four bytes per pixel, matching the GL_RGBA / GL_UNSIGNED_BYTE upload.
      ByteBuffer buffer = ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() << 2);
      int[] pixels = Drawing.getPixels(image);

      // swap the red and blue channels, keep alpha
      for (int i = 0; i < pixels.length; ++i) {
         int red = pixels[i] >> 16 & 255;
         int green = pixels[i] >> 8 & 255;
         int blue = pixels[i] & 255;
         int alpha = pixels[i] & -16777216;
         // For example, red 200, green 100, blue 50 becomes red 50, green 100, blue 200, with
         // alpha kept.
         pixels[i] = Drawing.rgb(blue, green, red) | alpha;
      }

      buffer.asIntBuffer().put(pixels);
      buffer.rewind();
      gl.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, image.getWidth(), image.getHeight(), 0, GL11.GL_RGBA,
            GL11.GL_UNSIGNED_BYTE, buffer);
   }

   public static void beginDraw(GL11 gl) {
      gl.glMatrixMode(GL11.GL_MODELVIEW);
      gl.glEnable(GL11.GL_TEXTURE_2D);
      // Image 30's texture is bound when speed is exactly 1.0, and image 29's otherwise.
      if (GameController.speed == 1.0F) {
         gl.glBindTexture(GL11.GL_TEXTURE_2D, invertedTextureId);
      } else {
         gl.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
      }

      gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
      // Two tightly packed floats per vertex, taken from vertexBuffer and texCoordBuffer.
      gl.glVertexPointer(2, GL11.GL_FLOAT, 0, vertexBuffer);
      gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, texCoordBuffer);
      gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
   }

   public static void drawWithAlt(GL11 gl) {
      beginDraw(gl);
      // Draws the bound texture and then image 30's texture at the same spot, (-100, -100, 100)
      // after the z negation.
      drawQuad(gl, -100.0F, -100.0F, -100.0F);
      gl.glBindTexture(GL11.GL_TEXTURE_2D, invertedTextureId);
      drawQuad(gl, -100.0F, -100.0F, -100.0F);
   }

   public static void drawQuad(GL11 gl, float x, float y, float z) {
      gl.glPushMatrix();
      // z is negated, so a larger z moves the quad further along -z. Push and pop keep each
      // translation from adding onto the next.
      gl.glTranslatef(x, y, -z);
      gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
      gl.glPopMatrix();
   }
}
