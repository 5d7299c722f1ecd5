/*
 * Gathers stateless static helpers used across the app. It builds an image-source chooser and
 * checks the camera and storage permissions that chooser depends on, writes styled jxl spreadsheet
 * cells, and parses gRPC service-config values and cancellation statuses. It also does RxJava
 * request accounting, and validates, compares and reformats dd-MM-yyyy dates. The class has no
 * fields, so calls share nothing except Android state such as SharedPreferences and the app's
 * cache and files directories. Several helpers build on others here: openImageChooser relies on
 * needsCameraPermission, getPickImageUri and queryImageIntents, tryScalarFlatMap on
 * rethrowIfFatal, addCappedRequest on saturatedAdd, and writeTempFileToUri on copyStream.
 */
package app.media.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.attendance.AdViewAttacher;

import com.welrenix.myclass.R;
import com.welrenix.myclass.faculty.FacultyDashboard;
import com.welrenix.myclass.student.StudentDashboard;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.common.base.Preconditions;
import com.google.common.base.Verify;
import com.google.common.base.VerifyException;
import com.theartofdev.edmodo.cropper.CropImage;

import io.grpc.InternalServiceProviders;
import io.grpc.Status;
import io.grpc.internal.JsonUtil;
import io.grpc.internal.LongCounter;
import io.grpc.internal.ServiceConfigUtil;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.ScalarSubscription;
import io.reactivex.plugins.RxJavaPlugins;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declares only static methods and holds no instance state.
 */
public final class AppUtils {

    /**
     * Launches one chooser that lists each camera app, when the camera permission is not missing,
     * and each gallery app as a separate explicit intent. The picked result returns to the
     * activity's onActivityResult with request code 200. A camera capture is written to the URI
     * from getPickImageUri when that URI exists.
     */
    public static void openImageChooser(Activity activity) {
        String pickTitle = activity.getString(
                R.string.pick_image_intent_chooser_title);

        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();

        // collect all camera intents if Camera permission is available
        if (!AppUtils.needsCameraPermission(activity)) {
            List<Intent> cameraIntents = new ArrayList<>();
            // May be null when the external cache directory is unavailable; camera intents are
            // then sent without EXTRA_OUTPUT.
            Uri captureImageOutputUri = AppUtils.getPickImageUri(activity);
            Intent captureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> listCam = packageManager.queryIntentActivities(
                    captureIntent, 0);
            for (ResolveInfo res : listCam) {
                // Each resolved camera activity gets its own copy of the capture intent, pinned by
                // component and package, so the chooser shows it as a separate entry.
                Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName,
                        res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                if (captureImageOutputUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            captureImageOutputUri);
                }
                cameraIntents.add(intent);
            }
            allIntents.addAll(cameraIntents);
        }

        // collect all gallery intents
        List<Intent> galleryIntents = AppUtils.queryImageIntents(
                packageManager, Intent.ACTION_GET_CONTENT, false);
        if (galleryIntents.size() == 0) {
            // if no intents found for get-content try pick intent action
            galleryIntents = AppUtils.queryImageIntents(packageManager,
                    Intent.ACTION_PICK, false);
        }
        // Camera entries come first in the list and gallery entries after them, so the last
        // collected intent is a gallery one whenever any gallery app was found.
        allIntents.addAll(galleryIntents);

        Intent target;
        // The chooser needs one main intent. The last collected intent is taken out to serve as
        // it, and the rest go in as EXTRA_INITIAL_INTENTS, so no entry appears twice. With nothing
        // collected, an empty Intent is used as the target.
        if (allIntents.isEmpty()) {
            target = new Intent();
        } else {
            target = allIntents.get(allIntents.size() - 1);
            allIntents.remove(allIntents.size() - 1);
        }

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(target, pickTitle);

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                allIntents.toArray(new Parcelable[allIntents.size()]));
        // Callers must check for request code 200 in onActivityResult to pick up the chosen image.
        activity.startActivityForResult(chooserIntent, 200);
    }

    /**
     * Returns null when ctx.isCancelled() is false. Every non-null status carries the cancellation cause,
     * except when the cause is null.
     */
    public static Status statusFromContext(io.grpc.Context ctx) {
        Preconditions.checkNotNull(ctx, "context must not be null");
        if (!ctx.isCancelled()) {
            return null;
        }
        // Reached only for a cancelled context; the cause decides which status code is reported.
        Throwable cancellationCause = ctx.cancellationCause();
        if (cancellationCause == null) {
            return Status.CANCELLED.withDescription("io.grpc.Context was cancelled without error");
        }
        // A TimeoutException cause maps to DEADLINE_EXCEEDED, with the exception's message as
        // description and the exception as cause.
        if (cancellationCause instanceof TimeoutException) {
            return Status.DEADLINE_EXCEEDED.withDescription(cancellationCause.getMessage()).withCause(cancellationCause);
        }
        // fromThrowable searches the cause chain for a gRPC status. When it finds none, it returns
        // UNKNOWN with the throwable itself as cause, and that case is reported as CANCELLED
        // instead.
        Status status = Status.fromThrowable(cancellationCause);
        if (Status.Code.UNKNOWN.equals(status.getCode()) && status.getCause() == cancellationCause) {
            return Status.CANCELLED.withDescription("Context cancelled").withCause(cancellationCause);
        }
        // A status found in the chain keeps its code and description but carries the original
        // cancellation cause.
        return status.withCause(cancellationCause);
    }

    /**
     * Handles a source that can produce its value synchronously through Callable: it calls it
     * once, maps the value and drives s directly, returning true. Any other source returns false,
     * so the caller subscribes the normal way.
     */
    @SuppressWarnings("unchecked")
    public static <T, R> boolean tryScalarFlatMap(Publisher<T> source,
                                                  Subscriber<? super R> s,
                                                  Function<? super T, ? extends Publisher<? extends R>> mapper) {
        EmptySubscription empty = EmptySubscription.INSTANCE;
        if (source instanceof Callable) {
            T t;

            try {
                t = ((Callable<T>)source).call();
            } catch (Throwable ex) {
                // Fatal errors propagate instead of reaching s.onError. Every early exit calls
                // s.onSubscribe before s.onError or s.onComplete, and that order must hold.
                rethrowIfFatal(ex);
                s.onSubscribe(empty);
                s.onError(ex);
                return true;
            }

            // A null value from the source ends the stream at once with s.onComplete, and the
            // mapper is never called.
            if (t == null) {
                s.onSubscribe(empty);
                s.onComplete();
                return true;
            }

            Publisher<? extends R> r;

            try {
                r = mapper.apply(t);
                Objects.requireNonNull(r, "The mapper returned a null Publisher");
            } catch (Throwable ex) {
                rethrowIfFatal(ex);
                s.onSubscribe(empty);
                s.onError(ex);
                return true;
            }

            // When the mapped publisher is itself Callable, its value is read synchronously too:
            // null completes at once, and otherwise a ScalarSubscription delivers that one value
            // to s on request.
            if (r instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)r).call();
                } catch (Throwable ex) {
                    rethrowIfFatal(ex);
                    s.onSubscribe(empty);
                    s.onError(ex);
                    return true;
                }

                if (u == null) {
                    s.onSubscribe(empty);
                    s.onComplete();
                    return true;
                }

                s.onSubscribe(new ScalarSubscription<R>(s, u));
            } else {
                // Any other publisher is subscribed with s directly and takes over the whole
                // onSubscribe and signal sequence.
                r.subscribe(s);
            }
            return true;
        }
        // Returns false without touching s, so the caller must still do the regular subscription.
        return false;
    }

    /**
     * Turns each raw map into an LbConfig whose policy name is the map's only key and whose config
     * is the value under that key. For example, a map from round_robin to an empty object becomes
     * an LbConfig named round_robin with that empty map. A null list gives null, a map with zero
     * or several keys throws RuntimeException, and the returned list cannot be modified.
     */
    public static List<ServiceConfigUtil.LbConfig> parseLoadBalancingConfigs(List<Map<String, ?>> rawConfigs) {
        if (rawConfigs == null) {
            return null;
        }
        List<ServiceConfigUtil.LbConfig> lbConfigs = new ArrayList<>();
        for (Map<String, ?> rawConfig : rawConfigs) {
            if (rawConfig.size() != 1) {
                throw new RuntimeException("There are " + rawConfig.size()
                        + " fields in a LoadBalancingConfig object. Exactly one"
                        + " is expected. Config=" + rawConfig);
            }
            // With exactly one entry, the first key of the entry set is the only key, so iteration
            // order does not matter here.
            String policyName = rawConfig.entrySet().iterator().next().getKey();
            lbConfigs.add(
                    new ServiceConfigUtil.LbConfig(
                            policyName,
                            JsonUtil.getObject(rawConfig, policyName)));
        }
        return Collections.unmodifiableList(lbConfigs);
    }

    /**
     * Errors of type WriteException are logged, and the cell is not added to the sheet.
     */
    public static void writeNumericCell(WritableSheet sheet, int col, int row, int number, int alignment) {
        // Each call builds a fresh font and format, so the style changes in the switch below never
        // reach other cells. The base style is 8-point Arial, not bold, not underlined, black and
        // vertically centred.
        WritableFont arial10format = new WritableFont(WritableFont.ARIAL, 8, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK, ScriptStyle.NORMAL_SCRIPT);

        WritableCellFormat cf;

        cf = new WritableCellFormat(arial10format);

        try {
            cf.setVerticalAlignment(VerticalAlignment.CENTRE);

            // alignment selects one of seven cell styles; other values keep the base style
            switch(alignment)
            {
                case 0:
                    arial10format.setColour(Colour.BLACK);
                    cf.setAlignment(Alignment.LEFT);
                    break;
                case 1:
                    arial10format.setColour(Colour.BLACK);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
                case 2:
                    arial10format.setColour(Colour.BLACK);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.LEFT);
                    break;
                case 3:
                    arial10format.setColour(Colour.BLACK);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
                case 4:
                    arial10format.setColour(Colour.GREEN);
                    arial10format.setBoldStyle(WritableFont.NO_BOLD);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
                case 5:
                    arial10format.setColour(Colour.RED);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
                case 6:
                    arial10format.setColour(Colour.DARK_BLUE);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
            }
            // jxl's Number takes the column first, so the value passed as row becomes the cell's
            // column and col becomes its row. The int is stored as a numeric cell, not text.
            jxl.write.Number label = new jxl.write.Number(row, col, number,cf);
            sheet.addCell(label);

        } catch (WriteException e) {
            Log.e("WriteCell ",e.getMessage());
        }
    }

    /**
     * Uses the same seven styles as writeNumericCell but writes the text as a Label cell. A
     * WriteException is logged and the cell is skipped.
     */
    public static void writeStringCell(WritableSheet sheet, int col, int row, String text, int alignment) {
        WritableFont arial10format = new WritableFont(WritableFont.ARIAL, 8, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK, ScriptStyle.NORMAL_SCRIPT);

        WritableCellFormat cf;

        cf = new WritableCellFormat(arial10format);

        try {
            cf.setVerticalAlignment(VerticalAlignment.CENTRE);

            // alignment selects one of seven cell styles; other values keep the base style
            switch(alignment)
            {
                case 0:
                    arial10format.setColour(Colour.BLACK);
                    cf.setAlignment(Alignment.LEFT);
                    break;
                case 1:
                    arial10format.setColour(Colour.BLACK);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
                case 2:
                    arial10format.setColour(Colour.BLACK);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.LEFT);
                    break;
                case 3:
                    arial10format.setColour(Colour.BLACK);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
                case 4:
                    arial10format.setColour(Colour.GREEN);
                    arial10format.setBoldStyle(WritableFont.NO_BOLD);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
                case 5:
                    arial10format.setColour(Colour.RED);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
                case 6:
                    arial10format.setColour(Colour.DARK_BLUE);
                    cf.setBorder(Border.ALL, BorderLineStyle.THIN);
                    cf.setAlignment(Alignment.CENTRE);
                    break;
            }
            // As with the numeric cell, jxl reads its first argument as the column, so row and col
            // land swapped in the sheet.
            Label label = new Label(row, col, text,cf);
            sheet.addCell(label);

        } catch (WriteException e) {
            Log.e("WriteCell ",e.getMessage());
        }
    }

    /**
     * Returns a ReflectionLongAdderCounter when LongAdder is available, and an AtomicLongCounter
     * otherwise. Both, and LongCounterFactory that chooses, are package-private in grpc-core, so
     * the factory is called by reflection.
     */
    public static LongCounter createLongCounter() {
        // Relies on grpc-core's internal class and method names. If either is missing or the call
        // fails, the ReflectiveOperationException comes back wrapped in IllegalStateException.
        try {
            Method create = Class.forName("io.grpc.internal.LongCounterFactory").getDeclaredMethod("create");
            create.setAccessible(true);
            return (LongCounter) create.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns a new Disposable that starts undisposed and whose dispose runs a no-op, for callers
     * that need a handle with no resource behind it. Each call gives a separate instance.
     */
    public static Disposable createEmptyDisposable() {
        Runnable runnable = Functions.EMPTY_RUNNABLE;

        return Disposables.fromRunnable(runnable);
    }

    /**
     * Reads the list under fieldName and converts each entry to a Status.Code, numbers by value
     * and strings by enum name. A missing list yields null, and any bad entry throws
     * VerifyException. Duplicates collapse because the result is an EnumSet, which is returned
     * unmodifiable.
     */
    public static Set<Status.Code> parseStatusCodes(Map<String, ?> serviceConfig, String fieldName) {
        List<?> rawCodeList = JsonUtil.getList(serviceConfig, fieldName);
        if (rawCodeList == null) {
            return null;
        }
        EnumSet<Status.Code> codes = EnumSet.noneOf(Status.Code.class);
        for (Object rawCode : rawCodeList) {
            Status.Code code;
            // JSON numbers arrive as Double, so 14.0 becomes int 14 and maps to UNAVAILABLE, while
            // 14.5 fails the integral check.
            if (rawCode instanceof Double) {
                double rawCodeDouble = (Double) rawCode;
                int codeInt = (int) rawCodeDouble;
                Verify.verify(
                        codeInt == rawCodeDouble,
                        "Status code %s is not integral", rawCode);
                // An out-of-range number such as 99 maps to UNKNOWN, whose value 2 differs from
                // 99, so it fails the next check.
                code = Status.fromCodeValue(codeInt).getCode();
                // Rejects numbers that fromCodeValue maps to a code with a different value.
                Verify.verify(
                        code.value() == ((Double) rawCode).intValue(),
                        "Status code %s is not valid", rawCode);
            } else if (rawCode instanceof String) {
                try {
                    // Names must match the enum constant exactly: UNAVAILABLE works, while
                    // unavailable or a numeric string such as 14 throws.
                    code = Status.Code.valueOf((String) rawCode);
                } catch (IllegalArgumentException iae) {
                    throw new VerifyException("Status code " + rawCode + " is not valid", iae);
                }
            } else {
                throw new VerifyException(
                        "Can not convert status code "
                                + rawCode + " to Status.Code, because its type is "
                                + rawCode.getClass());
            }
            codes.add(code);
        }
        return Collections.unmodifiableSet(codes);
    }

    /**
     * Collects the loadBalancingConfig list when it is present and non-empty. Otherwise it falls
     * back to the loadBalancingPolicy string, lower-cased with Locale.ROOT and wrapped as a
     * one-key map with an empty config, so ROUND_ROBIN becomes a map from round_robin to an empty
     * map. With neither field the result is an empty list, and the returned list is unmodifiable.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List<Map<String, ?>> parseLoadBalancingConfig(
            Map<String, ?> serviceConfig) {
        List<Map<String, ?>> loadBalancingConfigs = new ArrayList<>();
        if (serviceConfig.containsKey("loadBalancingConfig")) {
            List configs = JsonUtil.getList(
                    serviceConfig, "loadBalancingConfig");
            if (configs != null) {
                // checkObjectList verifies that every element is a JSON object before the raw list
                // is copied in.
                JsonUtil.checkObjectList(configs);
            }
            loadBalancingConfigs.addAll(configs);
        }
        if (loadBalancingConfigs.isEmpty()) {
            // No LoadBalancingConfig found.  Fall back to the loadBalancingPolicy field
            String policy = JsonUtil.getString(
                    serviceConfig, "loadBalancingPolicy");
            if (policy != null) {
                // Convert the policy to a config, so that the caller can handle them in the same
                // way.
                policy = policy.toLowerCase(Locale.ROOT);
                loadBalancingConfigs.add(
                        Collections.singletonMap(policy, Collections.<String, Object>emptyMap()));
            }
        }
        return Collections.unmodifiableList(loadBalancingConfigs);
    }

    /**
     * Creates a banner AdView, starts loading it, and then attaches an AdViewAttacher that
     * receives the container as the ad listener. This method does not add the view to adContainer
     * itself.
     */
    public static void loadBannerAd(Context context, RelativeLayout adContainer){
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mAdView.loadAd(adRequestBuilder.build());
        mAdView.setAdListener(new AdViewAttacher(context, mAdView, adContainer));
    }

    /**
     * Returns true only on API level M (23) or later, when the manifest requests CAMERA and that
     * permission is not yet granted. If the manifest does not list CAMERA, or the package lookup
     * fails, it returns false, and openImageChooser then includes camera intents.
     */
    public static boolean needsCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermissionsInManifest = false;

            String packageName = context.getPackageName();
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName,
                                PackageManager.GET_PERMISSIONS);

                String[] requestedPermissions =
                        packageInfo.requestedPermissions;

                if (requestedPermissions != null && requestedPermissions.length > 0) {

                    for (String p : requestedPermissions) {
                        // Matches case-insensitively against android.permission.CAMERA and stops
                        // at the first hit.
                        if (p.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            hasPermissionsInManifest = true;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // Without a manifest entry, the grant state is never checked, so the result stays
            // false.
            if (hasPermissionsInManifest) {
                if (context.checkSelfPermission(
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if we need to request read permission for given URI.
     * Only on Android 6+ without storage read permission, when the URI cannot be opened.
     */
    public static boolean needsReadPermissionForUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            // Without read permission, check whether the URI can still be opened
            boolean canOpen;
            try {
                // The stream is opened only to probe access and is closed at once. A null stream
                // still counts as openable, and any exception, such as a SecurityException, counts
                // as not openable.
                InputStream is = context.getContentResolver().openInputStream(uri);

                if (is != null) {
                    is.close();
                }
                canOpen = true;
            } catch (Exception e) {
                canOpen = false;
            }
            if (!canOpen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the list of providers of klass that report themselves available, sorted by descending
     * priority. On Android the given service classes are instantiated directly. Elsewhere
     * ServiceLoader discovers them, and services is ignored.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> List<T> loadServices(Class<T> klass, Iterable<Class<?>> services,
                                           ClassLoader classLoader, InternalServiceProviders.PriorityAccessor<T> priorityAccessor) {
        boolean isAndroid = false;
        try {
            // Probes for the Android Application class without initializing it; any failure leaves
            // isAndroid false.
            Class.forName("android.app.Application", false, classLoader);
            isAndroid = true;
        } catch (Exception e) {
        }

        Iterable providers;

        if (isAndroid) {
            // On Android, instantiate the given classes directly
            ArrayList<Object> providerInstances = new ArrayList<Object>();
            for (Class<?> serviceClass : services) {
                Object instance = serviceClass;
                try {
                    // On Android the listed classes are built directly. Each needs a public no-arg
                    // constructor and must extend klass, or ServiceConfigurationError is
                    // thrown.
                    instance = serviceClass.asSubclass(klass).getConstructor().newInstance();
                } catch (Throwable t) {
                    throw new ServiceConfigurationError(String.format(
                            "Provider %s could not be instantiated %s", serviceClass.getName(), t), t);
                }
                providerInstances.add(instance);
            }
            providers = providerInstances;
        } else {
            ServiceLoader<T> serviceLoader = ServiceLoader.load(klass, classLoader);
            // If nothing is found with the given class loader, fall back to the default one.
            providers = serviceLoader;
            if (!serviceLoader.iterator().hasNext()) {
                // ServiceLoader.load without a loader uses the current thread's context class
                // loader.
                providers = ServiceLoader.load(klass);
            }
        }

        List<T> list = new ArrayList<>();
        // Each provider is cast to T unchecked; the Android branch already ensured the subclass
        // through asSubclass.
        for (Object current : providers) {
            // Providers for which priorityAccessor.isAvailable returns false are dropped before
            // sorting.
            boolean shouldKeep = priorityAccessor.isAvailable((T) current);
            if (!shouldKeep) {
                continue;
            }
            list.add((T) current);
        }
        // Highest priority first
        Collections.sort(list, Collections.reverseOrder(new Comparator<T>() {
            @Override
            public int compare(T f1, T f2) {
                // The comparator orders by ascending priority and reverseOrder flips it, so with
                // priorities 5 and 10 the provider at 10 comes first. Collections.sort is stable,
                // so equal priorities keep their load order.
                return priorityAccessor.getPriority(f1) - priorityAccessor.getPriority(f2);
            }
        }));
        return Collections.unmodifiableList(list);
    }

    /**
     * Opens a chooser for an ACTION_SEND intent that carries the subject and the attachment URI.
     * If no app can handle it, a short toast reports this instead of throwing.
     */
    public static void sendEmailWithAttachment(Context context, String subject, Uri uri)
    {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("vnd.android.cursor.dir/email");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            context.startActivity(Intent.createChooser(shareIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            showToast (context,"Error : No email client installed.");
        }
    }

    /**
     * Method to show icon for Menu Items in Popup Menu For Android.
     *
     * @param popup PopupMenu obj.
     */
    public static void forcePopupIcons(PopupMenu popup) {
        // Looks for PopupMenu's private field mPopup and calls setForceShowIcon(true) on the
        // helper it holds. Any failure, such as a renamed field or method, is printed and ignored,
        // and the popup keeps its default look.
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showToast (Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-throws exceptions which are considered fatal for the pipeline.
     * <p>
     * Throwable types considered fatal are:
     *
     * VirtualMachineError, ThreadDeath and LinkageError
     *
     * @param e the exception.
     */
    public static void rethrowIfFatal(Throwable e) {
        // Non-fatal throwables fall through and return normally, leaving the caller to report
        // them, as tryScalarFlatMap does through s.onError.
        if (e instanceof VirtualMachineError) {
            throw (VirtualMachineError) e;
        } else if (e instanceof ThreadDeath) {
            throw (ThreadDeath) e;
        } else if (e instanceof LinkageError) {
            throw (LinkageError) e;
        }
    }


    /**
     * BitmapFactory returns null when the bytes cannot be decoded, so callers must handle a null
     * bitmap. A null array throws from the stream constructor.
     */
    public static Bitmap decodeBitmap(byte[] dataBytes) {
        ByteArrayInputStream dataStream = new ByteArrayInputStream(dataBytes);
        return BitmapFactory.decodeStream(dataStream);
    }

    /**
     * Returns CropImage's activity builder with no source URI set; callers add their options
     * before starting it.
     */
    public static CropImage.ActivityBuilder createDefaultCropOptions() {
        return CropImage.activity();
    }

    /**
     * Adds n to the outstanding request count in a compare-and-set retry loop and returns the
     * count from before the add. Long.MAX_VALUE means unbounded and is left as it is, and an
     * overflowing sum sticks at Long.MAX_VALUE. For example, a count of 3 plus 4 stores 7 and
     * returns 3.
     */
    public static long addCappedRequest(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = saturatedAdd(r,n);
            // If another thread changed requested since the read, the compare-and-set fails and
            // the loop retries with the new value.
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * With non-negative a and b, a negative sum can only come from overflow, so it becomes
     * Long.MAX_VALUE. For example, Long.MAX_VALUE minus 1, plus 5, wraps below zero and returns
     * Long.MAX_VALUE.
     */
    public static long saturatedAdd(long a, long b) {
        long s = a + b;

        if (s < 0) {
            return Long.MAX_VALUE;
        }
        return s;
    }

    /**
     * Reads Profile from the app's private preferences to choose the destination. A Back button,
     * matched case-insensitively, finishes the current activity, so context must then be an
     * Activity. Any other button opens the faculty or student dashboard with
     * FLAG_ACTIVITY_CLEAR_TOP. A missing or non-Faculty profile takes the student path.
     */
    public static void navigateToDashboard (Context context, String button){

        SharedPreferences pref = context.getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE);

        String profile = pref.getString("Profile","");
        Intent intent = null;

        if(profile.equalsIgnoreCase("Faculty")){
            // Only the faculty path shows this toast, and it shows for Back as well as for other
            // buttons.
            showToast (context,"Changes Discarded");
            if(button.equalsIgnoreCase("Back"))
                ((Activity)context).finish();
            else
                intent = new Intent(context, FacultyDashboard.class);
        }else {
            if(button.equalsIgnoreCase("Back")) {
                ((Activity) context).finish();
            } else {
                intent = new Intent(context, StudentDashboard.class);
            }
        }
        // intent stays null on the Back path, so nothing is started after finish.
        if(intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Parses both strings as dd-MM-yyyy and returns 1, -1 or 0 by date order. A string that fails
     * to parse makes it print the stack trace and return 0, the same result as equal dates.
     * SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into the
     * next month instead of failing.
     */
    public static int compareDates(String date1, String date2) {

        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.US);

        Date objDate1 = null, objDate2 = null;
        try {
            objDate1 = dateFormat.parse(date1);
            objDate2 = dateFormat.parse(date2);

            if(objDate1.compareTo(objDate2)>0){
                return 1;
            }else if(objDate1.compareTo(objDate2)<0){
                return -1;
            }else if(objDate1.compareTo(objDate2)==0){
                return 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed or flushed here, so
     * the caller owns both. An empty input writes nothing.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        int bytesRead;
        byte[] buffer = new byte[1024];
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Reformat date from one format to other
     * @param dateString     date to be reformatted
     * @param fromFormat     pattern to be converted from
     * @param toFormat       pattern to be converted to
     * @return               reformatted date string
     */
    public static String reformatDate (String dateString,String fromFormat, String toFormat) {

        Date formattedDate;

        try {
            // Uses Locale.US. An invalid pattern throws IllegalArgumentException, which
            // is not caught here.
            formattedDate = new SimpleDateFormat(fromFormat, Locale.US).parse(dateString);
            return new SimpleDateFormat(toFormat, Locale.US).format(formattedDate);
        } catch (ParseException e) {
            // Text that does not match fromFormat is returned unchanged instead of raising an
            // error.
            return dateString;
        }
    }

    /**
     * Get the result of crop activity.
     * @param data data received in onActivityResult intent which cropped
     *                       image activity finished.
     * @return result of crop operation.
     */
    public static CropImage.ActivityResult getCropResult(Intent data) {
        // A null intent, or one without the crop result extra, yields null.
        return data != null ? data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT) : null;
    }

    /** Get the URI in the external cache directory where a captured image is saved,
     * or null if that directory is not available. */
    public static Uri getPickImageUri(Context context) {
        Uri outputFileUri = null;
        File getImage = context.getExternalCacheDir();
        if (getImage != null) {
            // The file name is fixed, so each capture overwrites the previous result in the cache
            // directory.
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));
        }
        return outputFileUri;
    }

    public static String getTodayDate() {
        String pattern = "dd-MM-yyyy";
        Date date = Calendar.getInstance().getTime();
        // Uses Locale.US and the default time zone. This is the same pattern compareDates and the
        // date checks expect.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        return simpleDateFormat.format(date);
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.0, stored as 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Get one explicit intent for each activity that handles the given image action.
     *
     * @param includeDocuments if false, the documents UI activity is left out
     */
    public static List<Intent> queryImageIntents(PackageManager packageManager,
                                                  String action, boolean includeDocuments) {

        List<Intent> allIntents = new ArrayList<>();
        // collect all activities that support the action for images
        Intent intent;
        if(action == Intent.ACTION_GET_CONTENT) {
            intent = new Intent(action);
        } else{
            intent = new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.setType("image/*");
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,0);
        for (ResolveInfo activity : activities) {
            // Each handler gets its own explicit copy of the query intent, with component and
            // package set, so getComponent is never null below.
            Intent chooserIntent = new Intent(intent);
            chooserIntent.setComponent(new ComponentName(activity.activityInfo.packageName,
                    activity.activityInfo.name));
            chooserIntent.setPackage(activity.activityInfo.packageName);
            allIntents.add(chooserIntent);
        }

        if (!includeDocuments) {
            // remove the documents UI activity
            Iterator<Intent> iterator = allIntents.iterator();
            while (iterator.hasNext()) {
                Intent currentIntent = iterator.next();
                if (currentIntent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    iterator.remove();
                    // Only the first documents UI entry is removed, because the loop stops there.
                    break;
                }
            }
        }

        return allIntents;
    }

    /**
     * Returns true when the text is not a valid dd-MM-yyyy date.
     */
    public static boolean isInvalidDateInput (EditText edtTxt){
        // The pattern takes a day from 1 to 31 and a month from 1 to 12, each with an optional
        // leading zero, and a year from 1900 to 2099. matches() requires the whole text to fit
        // that pattern.
        Pattern DATE_PATTERN = Pattern.compile("(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d)");
        Matcher matcher = DATE_PATTERN.matcher(edtTxt.getText().toString());
        boolean invalidDate = true;
        if (matcher.matches()) {

            // After the reset, find() matches the same whole text, so groups 1, 2 and 3 hold day,
            // month and year.
            matcher.reset();

            if (matcher.find()) {
                String day = matcher.group(1);
                String month = matcher.group(2);
                int year = Integer.parseInt(matcher.group(3));

                // A day of 31 is rejected for months 4, 6, 9 and 11, written with or without a
                // leading zero.
                if (day.equals("31") &&
                        (month.equals("4") || month.equals("6") || month.equals("9") ||
                                month.equals("11") || month.equals("04") || month.equals("06") ||
                                month.equals("09"))) {
                    return true; // only 1,3,5,7,8,10,12 has 31 days
                } else if (month.equals("2") || month.equals("02")) {
                    //leap year
                    if (year % 4 == 0) {
                        if (day.equals("30") || day.equals("31")) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        if (day.equals("29") || day.equals("30") || day.equals("31")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    // Every other month with a matching day counts as valid, so day 31 with month
                    // 1 returns false.
                    return false;
                }
            }
        }
        // Reached only when the text does not match the pattern, which gives true.
        return invalidDate;
    }

    /**
     * Returns true when the string is not a valid dd-MM-yyyy date.
     */
    public static boolean isInvalidDateString (String dateString){
        // Same rules as isInvalidDateInput, applied to a plain string.
        Pattern DATE_PATTERN = Pattern.compile("(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d)");
        // The pattern, the group reading and the February and 31-day checks mirror
        // isInvalidDateInput, so keep both in step when changing either.
        Matcher matcher = DATE_PATTERN.matcher(dateString);
        boolean invalidDate = true;
        if (matcher.matches()) {

            matcher.reset();

            if (matcher.find()) {
                String day = matcher.group(1);
                String month = matcher.group(2);
                int year = Integer.parseInt(matcher.group(3));

                if (day.equals("31") &&
                        (month.equals("4") || month.equals("6") || month.equals("9") ||
                                month.equals("11") || month.equals("04") || month.equals("06") ||
                                month.equals("09"))) {
                    return true; // only 1,3,5,7,8,10,12 has 31 days
                } else if (month.equals("2") || month.equals("02")) {
                    //leap year
                    if (year % 4 == 0) {
                        if (day.equals("30") || day.equals("31")) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        if (day.equals("29") || day.equals("30") || day.equals("31")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        // An empty or non-matching string reaches here and is reported invalid.
        return invalidDate;
    }

    /**
     * Subtracts n produced items from the outstanding count in a compare-and-set retry loop and
     * returns the new count. Long.MAX_VALUE means unbounded and is never reduced. For example, a
     * count of 10 with n 4 stores and returns 6.
     */
    public static long reduceRequested(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r - n;
            // Producing more than was requested is reported through RxJavaPlugins.onError, and the
            // count is clamped to 0: r 3, n 5 gives -2, so 0 is stored.
            if (u < 0) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
            // A concurrent change makes the compare-and-set fail, and the subtraction is redone on
            // the fresh value.
            if (requested.compareAndSet(r, u)) {
                return u;
            }
        }
    }

    /**
     * Gives the smallest power of two that is not below n, for inputs such as these. For 5, n-1 is
     * 4 with 29 leading zeros, so the result is 1 << 3, which is 8. For 8, n-1 is 7, also with 29
     * leading zeros, so the result stays 8. For 1, n-1 is 0 with 32 leading zeros, so the result
     * is 1.
     */
    public static int nextPowerOfTwo(int n) {
        return 1 << (32 - Integer.numberOfLeadingZeros(n - 1));
    }

    /**
     * Copies the app's temp file into the document at uri, which is opened in write mode. The
     * source path is the files directory path with temp appended directly, with no separator, so
     * whatever writes the temp file must build the same string. Try-with-resources closes all
     * three handles. An IOException, including one for a missing temp file, is printed and
     * ignored.
     */
    public static void writeTempFileToUri(Context context, Uri uri) {
        String tempFilePath = context.getApplicationContext().getFilesDir().getPath() + "temp";
        File tempFile = new File(tempFilePath);
        try (ParcelFileDescriptor pfd = context.getContentResolver().
                    openFileDescriptor(uri, "w");
             FileOutputStream fileOutputStream =
                    new FileOutputStream(pfd.getFileDescriptor());
             FileInputStream in = new FileInputStream(tempFile)) {

            AppUtils.copyStream(in, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
