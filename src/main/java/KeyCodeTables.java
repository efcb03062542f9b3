public interface KeyCodeTables {
   // Pairs of device key code and internal key number
   int[] codeTable = buildCodeTable();
   // Groups of three values, the last one a key bit mask
   int[] maskTable = {1, 0, 524227, 1, 0, 128, 3, 0, 516, 3, 0, 2056, 3, 0, 8208, 3, 0, 32800, 7, 0, 4160, 1, 0, 1, 1, 0, 2, 1,
         0, 128, 1, 0, 256, 1, 0, 512, 1, 0, 1024, 1, 0, 2048, 1, 0, 4096, 1, 0, 8192, 1, 0, 16384, 1, 0, 32768, 1,
         0, 65536, 1, 0, 131072, 1, 0, 262144};

   static int[] buildCodeTable() {
      int[][] groups = {new int[0], new int[0], new int[0], new int[0], new int[0], {59}, {36}};
      // Even entries are device codes and each odd entry is the internal number for the code
      // before it; 38 values make 19 pairs.
      return new int[]{-6, 33, -7, 34, -1, 20, -3, 18, -4, 19, -2, 17, -5, 16, 48, 21, 49, 22, 50, 23, 51, 24, 52, 25,
            53, 26, 54, 27, 55, 28, 56, 29, 57, 30, 42, 32, 35, 31};
   }
}
