/*
 * Exposes a POS printer to JavaScript callers: it builds the printer's content cache from JSON
 * jobs or from direct calls, starts printing, and reports progress through a PrintCallback. print
 * and printNoFeed run on a new thread holding the PrinterService class lock. Each parses the
 * "spos" array into PrintItem objects, passes them through the static PrintQueue into PrintModel
 * (which fills the cache), then calls onStart and print(). The SDK event listener turns printer
 * statuses into error codes for whichever callback is current. It also turns key-stroke stepping
 * back on, after setPrintStepMode(false) turned it off at job start. The printer handle, callback,
 * bitmapIndex, bottomFeedLines and activeFlag are instance state shared by all these paths.
 */
package com.tormerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.tormerix.base.application.BaseService;
import com.tormerix.verify.VerifyData;
import com.pos.sdk.printer.PosPrintStateInfo;
import com.pos.sdk.printer.PosPrinter;
import com.pos.sdk.printer.PosPrinterInfo;
import com.renletro.callback.PrintCallback;
import com.renletro.common.Constants;
import com.renletro.common.PrintHelper;
import com.renletro.language.LanguageManager;
import com.renletro.log.Logger;
import com.renletro.print.PrintItem;
import com.renletro.print.PrintQueue;
import com.renletro.util.BitmapUtils;
import com.renletro.util.FileUtils;
import com.renletro.util.GlobalState;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterService extends BaseService {
    private static String printerServiceName = "AIDLPrinterService";

    /**
     * 定义返回结果接口
     *
     */
    private interface PrintListener {
        /**
         * Internal relay between the SDK listener and the caller's PrintCallback; the anonymous
         * implementation below forwards each event only when a callback has been set.
         */
        void onStart2();
        void onError2(int errorCode, String message);
        void onFinish();
    }

    /**
     * Cap applied in getFixedBitmap: wider images are scaled down to this width, which is itself a
     * multiple of 8 (48 × 8), so a capped image needs no further width correction.
     */
    private static int maxBitmapWidth = 384;

    private static String signBmpPath =Constants.FILE_DIR +"sign"+"/sign"+"/bmp.bmp";
    /**
     * Reassigned in PrintModel for every image item, so after the first image it names the most
     * recent jpgN.bmp file, not this initial value.
     */
    private static String jpgBmpPath =Constants.FILE_DIR +"sign"+"/sign"+"/jpg.bmp";

    /**
     * Replaced by print, printNoFeed, beginPrint and refreshCallBack; events arriving while it is
     * null are dropped without logging, because the log call sits inside the null check.
     */
    private PrintCallback callback = null;
    private PrintHelper printHelper = null;

    private PrintListener printerListener = new PrintListener() {
        public void onStart2() {
            if (callback != null) {
                Logger.debug(getClass(), "printerListener.onStart");
                callback.onStart();
            }
        }

        public void onError2(int errorCode, String message) {
            if (callback != null) {
                Logger.debug(getClass(), "printerListener.onError:" + errorCode + ":" + message);
                callback.onError(errorCode, message);
            }
        }

        public void onFinish() {
            if (callback != null) {
                Logger.debug(getClass(), "printerListener.onFinish");
                callback.onFinish();
            }
        }
    };

    /**
     * Next unused slot of the bitmaps array passed to a job; type-2 items consume it in order, and
     * it is reset to 0 after each job's queue is processed.
     */
    private int bitmapIndex = 0;
    /**
     * Extra blank lines that print appends after its fixed three newlines; it persists across jobs
     * until printBottomFeedLine changes it.
     */
    private int bottomFeedLines = 0;
    private JSONObject jsonData = null;
    private String feedText = "";

    private PosPrinter printer = null;
    /**
     * Set to 1 at the start of every job; onError acts only while it is positive and then
     * decrements it, so only the first onError of a job reaches the callback, while onInfo checks
     * it but never lowers it.
     */
    private int activeFlag = 1;
    private int printerCount = 0;

    /**
     * Registered in the constructor for the reconnect action; it replaces the printer handle
     * through PosPrinter.open() with no index. The new handle gets printerEventListener only when
     * the next print, printNoFeed or beginPrint installs it.
     */
    private BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            Logger.error(getClass(), "底层service出现异常，重新初始化打印机实例");

            if (PosPrinter.getNumberOfPrinters() > 0) {
                PosPrinterInfo printinfo = new PosPrinterInfo();
                PosPrinter.getPrinterInfo(0, printinfo);
                // The pixel width only controls this log line; the value is not stored or used for
                // scaling.
                if (printinfo.mPixelX != 1048575) {
                    Logger.debug(getClass(), "获取打印机X轴像素点长度为" + printinfo.mPixelX);
                }

                printer = PosPrinter.open();
            }
        }
    };

    /**
     * Installed on the printer by each print, printNoFeed and beginPrint call; both handlers
     * forward to printerListener, so the callback current at event time receives the result.
     */
    PosPrinter.EventListener printerEventListener = new PosPrinter.EventListener() {

        public void onError(PosPrinter printer, int status, int extra) {
            Logger.debug(getClass(), "打印onError返回" + " status = " + status + " " + "extra = " + extra);

            if (activeFlag > 0) {
                PrintListener listener;
                int errorCode;
                String errorMsg;
                String text;

                // The SDK error status maps to callback codes: 1 → -40003 overheat, 2 → -40002 out
                // of paper, any other → -40005 with a localized message. onInfo uses a different
                // numbering (4 and 5) for the same two conditions.
                switch (status) {
                    case 1:
                        listener = printerListener;
                        errorCode = -40003;
                        text = LanguageManager.getInstance().getText("打印机过热", "Printer overheat");
                        errorMsg = text;
                        break;

                    case 2:
                        listener = printerListener;
                        errorCode = -40002;
                        text = LanguageManager.getInstance().getText("打印机缺纸", "Printer out of paper");
                        errorMsg = text;
                        break;

                    default:
                        listener = printerListener;
                        errorCode = -40005;
                        text = LanguageManager.getInstance().getText("其他错误", "Other errors");
                        errorMsg = text;
                        break;
                }

                listener.onError2(errorCode, errorMsg);
                Logger.debug(getClass(), "finishBroadcast---");

                Logger.debug(getClass(), "unregister");
                // Error ends the job, so step mode is restored before activeFlag drops to 0, which
                // blocks any further onError reports for this job.
                setPrintStepMode(true);
                activeFlag -= 1;
            }
        }

        public void onInfo(PosPrinter printer, int what, int extra) {
            // State is read from the service's current printer field, not the printer argument, so
            // after a reconnect it reflects the reopened handle.
            PosPrintStateInfo PrintStateInfor = new PosPrintStateInfo();
            PrinterService.this.printer.getPrintStateInfo(PrintStateInfor);

            int status = PrintStateInfor.mState;
            Logger.debug(getClass(), "打印onInfo返回" + " status = " + status + " " + "what = " + what + " " + "extra = " + extra);

            if (activeFlag > 0) {
                PrintListener listener;
                int errorCode;
                String errorMsg;
                String text;
                // State 1 reports completion; 4, 5 and 6 report paper, heat and other errors. Any
                // other state returns early, skipping the step-mode restore, so intermediate
                // states leave stepping disabled.
                switch (status) {
                    case 1:
                        printerListener.onFinish();
                        break;
                    case 4:
                        listener = printerListener;
                        errorCode = -40002;
                        text = LanguageManager.getInstance().getText("打印机缺纸", "Printer out of paper");
                        errorMsg = text;
                        listener.onError2(errorCode, errorMsg);
                        break;
                    case 5:
                        listener = printerListener;
                        errorCode = -40003;
                        text = LanguageManager.getInstance().getText("打印机过热", "Printer overheat");
                        errorMsg = text;
                        listener.onError2(errorCode, errorMsg);
                        break;

                    case 6:
                        listener = printerListener;
                        errorCode = -40005;
                        text = LanguageManager.getInstance().getText("其他错误", "Other errors");
                        errorMsg = text;
                        listener.onError2(errorCode, errorMsg);
                        break;

                    default:
                        return;
                }
                // Reached only after a finish or error report; it turns key-stroke stepping back
                // on after the job disabled it.
                setPrintStepMode(true);
            }
        }

        public void onCursorChanged(PosPrinter printer, int x, int y, int width, int height) {
        }
    };

    /**
     * Opens printer 0 when the SDK reports at least one printer. Otherwise printer stays null, and
     * the reconnect receiver is the only shown path that assigns it later.
     */
    public PrinterService(Context appANContext) {
        androidContext = appANContext;

        if (printer == null) {
            printerCount = PosPrinter.getNumberOfPrinters();
            if (printerCount > 0) {
                Logger.debug(getClass(), "打印机数量为:" + printerCount);
                PosPrinterInfo printinfo = new PosPrinterInfo();
                PosPrinter.getPrinterInfo(0, printinfo);
                if (printinfo.mPixelX != 1048575) {
                    Logger.debug(getClass(), "获取打印机X轴像素点长度为" + printinfo.mPixelX);
                }

                printer = PosPrinter.open(0);
            } else {
                Logger.error(getClass(), "无打印机！请检查设备！");
            }
        }

        // The receiver stays registered on the given context; nothing in this class unregisters
        // it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pos.action.RECONNECT_POS_SERVICE");

        appANContext.registerReceiver(reconnectReceiver, filter);
    }

    /**
     * Read-modify-write of the printer parameters: true writes 1 and false writes 0 to the
     * key-stroke step setting. Jobs call it with false at start, and with true on completion, on
     * error or when JSON parsing fails.
     */
    private void setPrintStepMode(boolean flag) {
        PosPrinter.Parameters printParameters = printer.getParameters();
        printParameters.setPrintStepByKeyStroke(flag ? 1 : 0);
        printer.setParameters(printParameters);
    }

    /**
     * Adds one item to the printer cache by type: 1 text, 2 image from the bitmaps array, 3 and 4
     * a BMP file path taken from the item content. Align 5/6/7 maps to SDK alignment 0/1/2. Text
     * falls back to left on any other align, but image types add nothing then.
     */
    @JavascriptInterface
    public void PrintModel(PrintItem model, Bitmap[] bitmaps) {
        // 获取设置
        PosPrinter.Parameters printParameters = printer.getParameters();
        PosPrintStateInfo mPosPrintStateInfo = new PosPrintStateInfo();

        switch (model.getType()) {
            // 添加文本打印数据
            case 1:
                Logger.debug(getClass(), "-------增加文本打印数据------");
                Logger.debug(getClass(), "-------设置字体大小:" + model.getSize());
                printParameters.setFontSize(model.getSize());
                Logger.debug(getClass(), "-------增加文本打印数据1------");

                Logger.debug(getClass(), "加粗 = " + model.isBold());
                Logger.debug(getClass(), "斜体 = " + model.isItalic());
                // Font effect code: bold and italic 3, bold only 1, italic only 2, neither 0; it
                // stays set in the parameters for later text until changed.
                if (model.isBold() && model.isItalic()) {
                    Logger.debug(getClass(), "加粗斜体 ");
                    printParameters.setFontEffet(3);
                } else if (model.isBold() && !model.isItalic()) {
                    Logger.debug(getClass(), "加粗");
                    printParameters.setFontEffet(1);
                } else if (model.isItalic() && !model.isBold()) {
                    Logger.debug(getClass(), "斜体");
                    printParameters.setFontEffet(2);
                } else {
                    Logger.debug(getClass(), "正常");
                    printParameters.setFontEffet(0);
                }

                switch (model.getAlign()) {
                    case 5:
                        printParameters.setPrintAlign(0);
                        printer.setParameters(printParameters);
                        printer.addTextToCurCache(model.getContent());
                        Logger.debug(getClass(), "left");
                        break;

                    case 6:
                        printParameters.setPrintAlign(1);
                        printer.setParameters(printParameters);
                        printer.addTextToCurCache(model.getContent());
                        Logger.debug(getClass(), "center");
                        break;

                    case 7:
                        printParameters.setPrintAlign(2);
                        printer.setParameters(printParameters);
                        printer.addTextToCurCache(model.getContent());
                        Logger.debug(getClass(), "right");
                        break;

                    default:
                        printParameters.setPrintAlign(0);
                        printer.setParameters(printParameters);
                        printer.addTextToCurCache(model.getContent());
                        Logger.debug(getClass(), "left");
                        break;
                }

                break;

            // 添加JPG图片数据
            case 2:
                Logger.debug(getClass(), "-------增加JPG图片数据------");

                // Images are matched to type-2 items by position; for example, items [text, image,
                // image] with two bitmaps use bitmaps[0] then bitmaps[1]. A null or missing entry
                // skips the item without advancing the index, so every later image item in the job
                // lands on the same slot.
                if (bitmaps != null && bitmapIndex < bitmaps.length && bitmaps[bitmapIndex] != null) {
                    // The post-increment runs before the file name is built, so the first image is
                    // saved as jpg1.bmp and the second as jpg2.bmp.
                    Bitmap bitmap = getFixedBitmap(bitmaps[bitmapIndex++]);

                    int printSize = bitmap.getWidth();

                    new BitmapUtils();
                    // The path given to the printer is built separately from Constants.FILE_DIR
                    // and the same name, so it must match the place where saveBmp writes the file.
                    BitmapUtils.saveBmp(bitmap, "jpg" + bitmapIndex + ".bmp");
                    jpgBmpPath = Constants.FILE_DIR + "jpg" + bitmapIndex + ".bmp";
                    Logger.debug(getClass(), "路径:" + jpgBmpPath + " 宽度为:" + printSize);
                    // getFixedBitmap always returns a width that is a multiple of 8, so an image
                    // scaled there passes this check; failing widths would drop the item silently.
                    if (printSize % 8 == 0) {
                        switch (model.getAlign()) {
                            case 5:
                                printParameters.setPrintAlign(0);
                                printer.setParameters(printParameters);
                                printer.addBmpToCurCache(jpgBmpPath);
                                break;

                            case 6:
                                printParameters.setPrintAlign(1);
                                printer.setParameters(printParameters);
                                printer.addBmpToCurCache(jpgBmpPath);
                                break;

                            case 7:
                                printParameters.setPrintAlign(2);
                                printer.setParameters(printParameters);
                                printer.addBmpToCurCache(jpgBmpPath);
                                break;

                            default:
                                break;
                        }
                    }
                }
                break;

            // 添加一维码图片数据
            case 3:
                Logger.debug(getClass(), "-------增加一维码图片数据------");
                Logger.debug(getClass(), "路径:" + model.getContent() + " 宽度为:" + model.getSize());

                // For barcode items the size field is treated as the image width and the content
                // as a BMP path; a size that is not a multiple of 8 skips the item with no report.
                if (model.getSize() % 8 == 0) {
                    switch (model.getAlign()) {
                        case 5:
                            printParameters.setPrintAlign(0);
                            printer.setParameters(printParameters);
                            printer.addBmpToCurCache(model.getContent());
                            break;

                        case 6:
                            printParameters.setPrintAlign(1);
                            printer.setParameters(printParameters);
                            printer.addBmpToCurCache(model.getContent());
                            break;

                        case 7:
                            printParameters.setPrintAlign(2);
                            printer.setParameters(printParameters);
                            printer.addBmpToCurCache(model.getContent());
                            break;

                        default:
                            break;
                    }
                }
                break;

            // 添加二维码图片数据
            case 4:
                Logger.debug(getClass(), "-------增加二维码图片数据------");
                Logger.debug(getClass(), "路径:" + model.getContent() + " 宽度为:" + model.getSize());

                if (model.getSize() % 8 == 0) {
                    switch (model.getAlign()) {
                        case 5:
                            printParameters.setPrintAlign(0);
                            printer.setParameters(printParameters);
                            printer.addBmpToCurCache(model.getContent());
                            break;

                        case 6:
                            printParameters.setPrintAlign(1);
                            printer.setParameters(printParameters);
                            printer.addBmpToCurCache(model.getContent());
                            break;

                        case 7:
                            printParameters.setPrintAlign(2);
                            printer.setParameters(printParameters);
                            printer.addBmpToCurCache(model.getContent());
                            break;

                        default:
                            break;
                    }
                }
                break;
        }

        Logger.debug(getClass(), "添加数据成功");
    }

    /**
     * Passes through to the SDK feed control and returns its status code; the overloads below
     * differ only in arguments, and PrintStep discards the result.
     */
    @JavascriptInterface
    public int PrintStepByBlackTagMax(int step, int blackTag, int max) {
        return printer.setPrintCtrlFeed(step, blackTag, max);
    }

    @JavascriptInterface
    public int PrintStepByBlackTag(int step, int blackTag) {
        return printer.setPrintCtrlFeed(step, blackTag);
    }

    @JavascriptInterface
    public void PrintStep(int step) throws Exception {
        printer.setPrintCtrlFeed(step);
    }

    @JavascriptInterface
    public int PrintStepI(int step) throws Exception {
        return printer.setPrintCtrlFeed(step);
    }

    /**
     * Returns at once; the work runs on a new thread holding the PrinterService class lock, so
     * concurrent jobs from any instance run one after another and report only through the
     * callback.
     */
    @JavascriptInterface
    public void print(String data, Bitmap[] bitmaps, PrintCallback callback) throws Exception {
        final String json = data;
        final PrintCallback call_back = callback;
        final Bitmap[] bitmaps_ = bitmaps;
        new Thread(new Runnable() {
            public void run() {
                synchronized (PrinterService.class) {
                // The whole JSON text replaces the verify content before verification, so text
                // accumulated through addText is discarded here.
                GlobalState.getInstance().verifyData.printContent = json;
                ServiceManager.getInstence().verifyPrint(GlobalState.getInstance().verifyData.getVerifyContent());
                activeFlag = 1;

                setPrintStepMode(false);
                PrinterService.this.callback = call_back;
                String spos = "spos";
                PrintItem model = null;
                int i = 0;

                try {
                    jsonData = new JSONObject(json);

                    // 从json中解析数据
                    Logger.debug(getClass(), "-------获取打印单元数据------");
                    // getJSONArray throws JSONException when "spos" is missing or is not an array;
                    // the catch below then re-enables step mode but never calls the callback.
                    JSONArray jas = jsonData.getJSONArray(spos);
                    for (i = 0; i < jas.length(); i++) {
                        Logger.debug(getClass(), "获取第" + (i + 1) + "JSON数据");
                        model = new PrintItem((JSONObject) jas.opt(i));

                        // PrintQueue is static and is cleared after building, so the class lock is
                        // what keeps two jobs from mixing their items.
                        PrintQueue.add(model);
                    }

                    // 打印数据
                    Logger.debug(getClass(), "-------开始打印数据------");
                    // Clearing first discards anything left in the cache by addText or addBitMap,
                    // and setting the listener here also covers a handle replaced by the reconnect
                    // receiver.
                    printer.cleanCache();
                    printer.setOnEventListener(printerEventListener);
                    for (i = 0; i < PrintQueue.size(); i++) {
                        Logger.debug(getClass(), "组织第" + (i + 1) + "条打印数据");

                        model = PrintQueue.get(i);

                        PrintModel(model, bitmaps_);
                    }

                    PrintQueue.clear();
                    bitmapIndex = 0;

                    Logger.debug(getClass(), "-------onStart()------");
                    // onStart fires before print() is called; completion or failure arrives later
                    // through printerEventListener.
                    printerListener.onStart2();

                    Logger.debug(getClass(), "-------组织feedline------");
                    // Three fixed newlines plus bottomFeedLines more; for example, 2 gives five
                    // newlines. A value of 0 or less leaves just three.
                    feedText = "\n\n\n";
                    for (i = 0; i < bottomFeedLines; i++) {
                        feedText += "\n";
                    }
                    printer.addTextToCurCache(feedText);

                    Logger.debug(getClass(), "-------Print()------");
                    printer.print();

                } catch (JSONException e) {
                    e.printStackTrace();
                    setPrintStepMode(true);
                }
                }
            }
        }).start();
    }

    /**
     * Same flow as print but without the trailing feed text, so bottomFeedLines has no effect on
     * these jobs.
     */
    @JavascriptInterface
    public void printNoFeed(String data, Bitmap[] bitmaps, PrintCallback callback) throws Exception {
        final String json = data;
        final PrintCallback call_back = callback;
        final Bitmap[] bitmaps_ = bitmaps;
        new Thread(new Runnable() {
            public void run() {
                synchronized (PrinterService.class) {
                GlobalState.getInstance().verifyData.printContent = json;
                ServiceManager.getInstence().verifyPrint(GlobalState.getInstance().verifyData.getVerifyContent());
                activeFlag = 1;

                setPrintStepMode(false);
                PrinterService.this.callback = call_back;
                String spos = "spos";
                PrintItem model = null;
                int i = 0;

                try {
                    jsonData = new JSONObject(json);

                    // 从json中解析数据
                    Logger.debug(getClass(), "-------获取打印单元数据------");
                    JSONArray jas = jsonData.getJSONArray(spos);
                    for (i = 0; i < jas.length(); i++) {
                        Logger.debug(getClass(), "获取第" + (i + 1) + "JSON数据");
                        model = new PrintItem((JSONObject) jas.opt(i));

                        PrintQueue.add(model);
                    }

                    // 打印数据
                    Logger.debug(getClass(), "-------开始打印数据------");
                    printer.cleanCache();
                    printer.setOnEventListener(printerEventListener);
                    for (i = 0; i < PrintQueue.size(); i++) {
                        Logger.debug(getClass(), "组织第" + (i + 1) + "条打印数据");

                        model = PrintQueue.get(i);

                        PrintModel(model, bitmaps_);
                    }

                    PrintQueue.clear();
                    bitmapIndex = 0;

                    Logger.debug(getClass(), "-------onStart()------");
                    printerListener.onStart2();

                    Logger.debug(getClass(), "-------Print()------");
                    printer.print();

                } catch (JSONException e) {
                    e.printStackTrace();
                    setPrintStepMode(true);
                }
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void printBottomFeedLine(int lines) throws Exception {
        // Stored only; it applies to every later print call, not to the current cache.
        bottomFeedLines = lines;
    }

    @JavascriptInterface
    public Bitmap getFixedBitmap(Bitmap bitmap) {
        Logger.debug(getClass(), "getFixedBitmap");

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Logger.debug(getClass(), "原来width = " + bitmapWidth + " " + "原来height = " + bitmapHeight);

        if (bitmapWidth > maxBitmapWidth) {
            bitmapWidth = maxBitmapWidth;
        }

        int widthFixMod = bitmapWidth % 8;
        if (widthFixMod != 0) {
            // Wider images round the width down to a multiple of 8, for example 12 to 8. Widths of
            // 8 or less round up instead, for example 7 to 8, so the result never drops to 0.
            if (bitmapWidth > 8) {
                bitmapWidth -= widthFixMod;
                Logger.debug(getClass(), "宽度大于8 缩放fix = " + widthFixMod);
            } else {
                Logger.error(getClass(), "图片宽度小于8，请确认图片是否存在异常");
                bitmapWidth += 8 - widthFixMod;
                Logger.debug(getClass(), "宽度小于8 扩大fix = " + (8 - widthFixMod));
            }
        }

        // Height uses the original dimensions in long arithmetic, so height × width cannot
        // overflow int, and max keeps at least one row for very flat images.
        bitmapHeight = Math.max(1, (int) ((long) bitmap.getHeight() * bitmapWidth / bitmap.getWidth()));
        Logger.debug(getClass(), "width = " + bitmapWidth);
        Logger.debug(getClass(), "height = " + bitmapHeight);
        Bitmap newbm = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
        return newbm;
    }

    @JavascriptInterface
    public void printText(String text) {
        // Direct SDK call; it installs no listener, sets no callback and updates no verify
        // content.
        printer.printText(text);
    }

    /**
     * Manual flow: cleanCache, then addText/addBitMap, then this. It runs on the caller's thread
     * without the class lock and, unlike print, does not disable step mode first, though the
     * listener still re-enables it on finish or error.
     */
    @JavascriptInterface
    public void beginPrint(PrintCallback callback) {
        // Verifies the content accumulated by addText since the last cleanCache.
        ServiceManager.getInstence().verifyPrint(GlobalState.getInstance().verifyData.getVerifyContent());
        activeFlag = 1;

        this.callback = callback;
        printerListener.onStart2();

        printer.setOnEventListener(printerEventListener);
        printer.print();

    }

    @JavascriptInterface
    public void refreshCallBack(PrintCallback callback) {
        // Replaces the target for events of a job already running, since the listener reads the
        // field when each event arrives.
        this.callback = callback;
    }

    @JavascriptInterface
    public boolean queryIfHavePaper(){
        PosPrinterInfo PrinterInfo = new PosPrinterInfo();
        PosPrinter.getPrinterInfo(0, PrinterInfo);
        if (PrinterInfo.mHavePaper > 0) {
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void setParameters(PosPrinter.Parameters parameters) throws Exception {
        // Replaces all printer parameters at once; the setters below instead change one field of
        // the current parameters.
        printer.setParameters(parameters);
    }

    @JavascriptInterface
    public PosPrinter.Parameters getParameters() throws Exception {
        return printer.getParameters();
    }

    @JavascriptInterface
    public void addText(String text) {
        printer.addTextToCurCache(text);
        VerifyData verify = GlobalState.getInstance().verifyData;
        // Keeps the verify content in step with cached text; bitmaps added through addBitMap add
        // nothing to it.
        verify.printContent = verify.printContent + text;
    }

    @JavascriptInterface
    public void addBitMap(String bitMapPath) {
        printer.addBmpToCurCache(bitMapPath);
    }

    @JavascriptInterface
    public void cleanCache() {
        printer.cleanCache();
        // Clears the cache and the verify content together, so a following beginPrint verifies
        // only newly added text.
        GlobalState.getInstance().verifyData.printContent = "";
    }

    @JavascriptInterface
    public void setPrintFont(String font) throws Exception {

        PosPrinter.Parameters printParameters = printer.getParameters();
        // The name is resolved under /system/fonts/ and applies to all text added afterwards.
        printParameters.setFontName("/system/fonts/" + font);
        printer.setParameters(printParameters);
    }

    @JavascriptInterface
    public void setPrintFontByAsserts(String font) throws Exception {

        String fontPathPos = Constants.ROOT_DIR + "fonts/";
        // Rejects null, and any name that resolves outside the fonts directory (for example
        // "../x.ttf"), before anything is copied.
        if (font == null || !isInsideDir(fontPathPos, font)) {
            throw new IllegalArgumentException("Invalid font name: " + font);
        }
        // Copies the named asset into ROOT_DIR/fonts/. The font is then set from
        // Constants.FONT_DIR, which must name that same directory for the copied file to be found.
        FileUtils.copyAssetFile(androidContext, font, fontPathPos, font);

        PosPrinter.Parameters printParameters = printer.getParameters();
        printParameters.setFontName(Constants.FONT_DIR + font);
        printer.setParameters(printParameters);
    }

    /**
     * Canonicalizes both paths, resolving ".." and symbolic links, then requires the target to lie
     * strictly below the directory. For example, with base /d/fonts, "sub/a.ttf" passes while
     * "../a.ttf" (giving /d/a.ttf) and a sibling such as /d/fonts2 fail. IOException from
     * canonicalization propagates to the caller.
     */
    private static boolean isInsideDir(String baseDir, String name) throws IOException {
        File dir = new File(baseDir).getCanonicalFile();
        File target = new File(dir, name).getCanonicalFile();
        return target.getPath().startsWith(dir.getPath() + File.separator);
    }

    @JavascriptInterface
    public void setFontSize(int size) throws Exception {

        // Read-modify-write of the current parameters; the size stays in effect for later text,
        // though PrintModel overwrites it for each JSON text item.
        PosPrinter.Parameters printParameters = printer.getParameters();
        printParameters.setFontSize(size);
        printer.setParameters(printParameters);
    }

    @JavascriptInterface
    public void setPrintGray(int gray) throws Exception {

        // Same read-modify-write pattern; the gray level persists on the printer until set again.
        PosPrinter.Parameters printParameters = printer.getParameters();
        printParameters.setPrintGray(gray);
        printer.setParameters(printParameters);
    }

    @JavascriptInterface
    public void setLineSpace(int space) throws Exception {

        // Same pattern; the spacing applies to text added afterwards until changed.
        PosPrinter.Parameters printParameters = printer.getParameters();
        printParameters.setLineSpace(space);
        printer.setParameters(printParameters);
    }
}
