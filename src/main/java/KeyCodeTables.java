import javax.microedition.lcdui.Canvas;

public interface KeyCodeTables {
   // Pairs of device key code and internal key number
   int[] codeTable = buildCodeTable();
   // Groups of three values, the last one a key bit mask
   int[] maskTable = {1, 0, 524227, 1, 0, 128, 3, 0, 516, 3, 0, 2056, 3, 0, 8208, 3, 0, 32800, 7, 0, 4160, 1, 0, 1, 1, 0, 2, 1,
         0, 128, 1, 0, 256, 1, 0, 512, 1, 0, 1024, 1, 0, 2048, 1, 0, 4096, 1, 0, 8192, 1, 0, 16384, 1, 0, 32768, 1,
         0, 65536, 1, 0, 131072, 1, 0, 262144};

   static int[] buildCodeTable() {
      // Even entries are device codes and each odd entry is the internal number for the code
      // before it; 38 values make 19 pairs.
      return new int[]{-6, 33, -7, 34, -1, 20, -3, 18, -4, 19, -2, 17, -5, 16, Canvas.KEY_NUM0, 21, Canvas.KEY_NUM1, 22,
            Canvas.KEY_NUM2, 23, Canvas.KEY_NUM3, 24, Canvas.KEY_NUM4, 25, Canvas.KEY_NUM5, 26, Canvas.KEY_NUM6, 27,
            Canvas.KEY_NUM7, 28, Canvas.KEY_NUM8, 29, Canvas.KEY_NUM9, 30, Canvas.KEY_STAR, 32, Canvas.KEY_POUND, 31};
   }
}
