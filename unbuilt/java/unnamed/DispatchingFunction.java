/*
 * Serves several callback interfaces from one class, choosing behavior by the taskType fixed at
 * construction. The same number means different things in different methods. In apply, 1 turns
 * WorkManager query rows into WorkInfo objects, and any other value sends a CrashlyticsReport
 * through DataTransportCrashlyticsReportSender. In the ComponentContainer method, values 0 to 12
 * and a default each pick a registrar or an executor. The insets callback never reads taskType.
 * Each branch casts its argument to the type it expects, so a caller must pair a taskType with the
 * interface it hands the object to.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Lazy;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

public final class DispatchingFunction implements ComponentFactory, OnApplyWindowInsetsListener, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, Transformer, SuccessContinuation {
    /**
     * Nothing checks the range of this value, so an unlisted value falls into the default branch
     * of each switch.
     */
    public final int taskType;

    public DispatchingFunction(int i) {
        this.taskType = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.taskType) {
            case 1:
                // Converts the queried WorkInfoPojo rows into WorkInfo objects.
                List input = (List) obj;
                WorkSpec.Companion companion = WorkSpec.纚;
                ArrayList collection = null;
                // A null list gives null rather than an empty list. Otherwise the result list is
                // presized with CollectionUtils.sizeOrDefault of the input.
                if (input != null) {
                    Iterable pojos = (Iterable) input;
                    ArrayList arrayList = new ArrayList<>(CollectionUtils.sizeOrDefault(pojos));
                    for (WorkSpec.WorkInfoPojo workInfoPojo : (Iterable<WorkSpec.WorkInfoPojo>) pojos) {
                        List<Data> progress = workInfoPojo.襫;
                        // Only the first progress entry is kept; when there are no progress rows,
                        // Data.贐 is used instead.
                        Data data = !progress.isEmpty() ? progress.get(0) : Data.贐;
                        UUID fromString = UUID.fromString(workInfoPojo.豅);
                        HashSet set = new HashSet<>((Collection) workInfoPojo.鬗);
                        long interval = workInfoPojo.飌;
                        WorkInfo.PeriodicityInfo periodicityInfo;
                        // A zero interval gives a null PeriodicityInfo; a nonzero interval is
                        // paired with workInfoPojo.ج.
                        if (interval != 0) {
                            periodicityInfo = new WorkInfo.PeriodicityInfo(interval, workInfoPojo.ج);
                        } else {
                            periodicityInfo = null;
                        }
                        int runAttemptCount = workInfoPojo.蠛;
                        long initialDelay = workInfoPojo.ァ;
                        long duration;
                        // Only ENQUEUED rows get a computed duration. Every other state gets
                        // Long.MAX_VALUE; for example, a RUNNING row does, whatever its attempt
                        // count.
                        if (workInfoPojo.贐 == WorkInfo.State.ENQUEUED) {
                            boolean isBackedOff;
                            // Inside this branch the state is already ENQUEUED, so isBackedOff
                            // depends only on runAttemptCount > 0: 0 attempts gives false, and 2
                            // gives true.
                            if (workInfoPojo.贐 == WorkInfo.State.ENQUEUED && runAttemptCount > 0) {
                                isBackedOff = true;
                            } else {
                                isBackedOff = false;
                            }
                            boolean isPeriodic;
                            if (interval != 0) {
                                isPeriodic = true;
                            } else {
                                isPeriodic = false;
                            }
                            WorkSpec.Companion companion3 = WorkSpec.纚;
                            long lastEnqueueTime = workInfoPojo.黶;
                            int periodCount = workInfoPojo.齆;
                            BackoffPolicy backoffPolicy = workInfoPojo.讆;
                            long backoffDelay = workInfoPojo.觺;
                            companion3.getClass();
                            // The row's timing fields and the two derived flags go to
                            // WorkSpec.Companion.豅, and its return value becomes the duration
                            // passed to WorkInfo.
                            duration = WorkSpec.Companion.豅(isBackedOff, runAttemptCount, backoffPolicy, backoffDelay, lastEnqueueTime, periodCount, isPeriodic, initialDelay, workInfoPojo.ج, interval, workInfoPojo.鷟);
                        } else {
                            duration = Long.MAX_VALUE;
                        }
                        arrayList.add(new WorkInfo(fromString, workInfoPojo.贐, set, workInfoPojo.ڨ, data, runAttemptCount, workInfoPojo.齰, workInfoPojo.ఉ, initialDelay, periodicityInfo, duration, workInfoPojo.讅));
                    }
                    collection = arrayList;
                }
                return collection;
            default:
                // Any taskType other than 1 treats the argument as a CrashlyticsReport; passing a
                // List here throws ClassCastException.
                return DataTransportCrashlyticsReportSender.豅((CrashlyticsReport) obj);
        }
    }

    @Override
    public final Task then(Object obj) {
        // Apart from the casts, which throw ClassCastException on a mismatched type, both branches
        // ignore the argument and return Tasks.飌(null).
        switch (this.taskType) {
            case 8:
                ConfigContainer container = (ConfigContainer) obj;
                return Tasks.飌(null);
            default:
                ConfigFetchHandler.FetchResponse response = (ConfigFetchHandler.FetchResponse) obj;
                return Tasks.飌(null);
        }
    }

    @Override
    public final Object 豅(ComponentContainer componentContainer) {
        // Mapping of values: 0 goes to AbtRegistrar; 1 to 3 read ExecutorsRegistrar.豅, ڨ and 贐 and
        // cast the result to ScheduledExecutorService; 4 gives UiExecutor.INSTANCE; 5 goes to
        // TransportRegistrar; 6 to FirebaseInstallationsRegistrar; 7 to DefaultUserAgentPublisher;
        // 8 and above go to FirebaseSessionsRegistrar. Cases 1 to 4 do not use the container.
        switch (this.taskType) {
            case 0:
                return AbtRegistrar.豅(componentContainer);
            case 1:
                return (ScheduledExecutorService) ExecutorsRegistrar.豅.get();
            case 2:
                return (ScheduledExecutorService) ExecutorsRegistrar.ڨ.get();
            case 3:
                return (ScheduledExecutorService) ExecutorsRegistrar.贐.get();
            case 4:
                Lazy<ScheduledExecutorService> lazy = ExecutorsRegistrar.豅;
                return UiExecutor.INSTANCE;
            case 5:
                return TransportRegistrar.豅(componentContainer);
            case 6:
                return FirebaseInstallationsRegistrar.豅(componentContainer);
            case 7:
                return DefaultUserAgentPublisher.贐(componentContainer);
            case 8:
                return FirebaseSessionsRegistrar.飌(componentContainer);
            case 9:
                return FirebaseSessionsRegistrar.ج(componentContainer);
            case 10:
                return FirebaseSessionsRegistrar.豅(componentContainer);
            case 11:
                return FirebaseSessionsRegistrar.贐(componentContainer);
            case 12:
                return FirebaseSessionsRegistrar.ァ(componentContainer);
            // Values above 12, and any negative value, land here.
            default:
                return FirebaseSessionsRegistrar.ڨ(componentContainer);
        }
    }

    @Override
    public final WindowInsetsCompat 贐(View view, WindowInsetsCompat windowInsetsCompat) {
        DrawerLayout drawerLayout = (DrawerLayout) view;
        int[] attrs = DrawerLayout.鷡;
        boolean z = false;
        // z is true only when the inset read through 觺().贐 is positive, and that is the value the
        // drawer stores in 纑.
        if (windowInsetsCompat.觺().贐 > 0) {
            z = true;
        }
        drawerLayout.new_ = windowInsetsCompat;
        drawerLayout.纑 = z;
        // The drawer may skip drawing only when there is no positive inset and no background. For
        // example, an inset of 24 with no background still draws, and an inset of 0 with a
        // background draws too.
        if (!z && drawerLayout.getBackground() == null) {
            z = true;
        } else {
            z = false;
        }
        drawerLayout.setWillNotDraw(z);
        drawerLayout.requestLayout();
        // The return value is windowInsetsCompat.ڨ(), not the incoming insets unchanged.
        return windowInsetsCompat.ڨ();
    }
}
