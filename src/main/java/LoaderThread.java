/**
 * Background task. For type 0, run loads texts, resources, sounds and images; then, for every
 * type, it stores GameController.handleAction's non -1 answer in result, finishes loading and sets
 * progress to 100. It then waits 200 ms and calls GameController.onDeactivate. Any Throwable ends
 * the run and sets result to -1.
 */
final class LoaderThread extends Thread {
   protected int type;
   protected int arg;
   protected int result;
   protected int progress = 0;

   protected LoaderThread(int type, int arg) {
      this.type = type;
      this.arg = arg;
      this.result = -1;
   }

   public final void run() {
      try {
         switch (type) {
            case 0:
               Drawing.loadTexts();
               Drawing.loadResource("/gt");
               Drawing.loadResource("/c");
               Drawing.loadResource("/f");
               HG.done = true;
               Drawing.initSounds();
               Drawing.loadImages();
               break;
         }

         int result;
         if ((result = GameController.handleAction(this.type)) != -1) {
            this.result = result;
         }

         Drawing.finishLoad();
         Drawing.setLoading(true);
         MenuScreen.loadPageData();
         progress = 100;
         HG.sleep(200L);
         GameController.onDeactivate(type);
         System.gc();
      } catch (Throwable error) {
         result = -1;
      }
   }
}
