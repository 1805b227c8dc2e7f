/*
 * Wraps a native closest-facility task and exposes it as a loadable remote resource. The public
 * constructor null-checks the URL and the network analyst resources, then builds the native task.
 * The private constructor then attaches a LoadableDelegate. That delegate's request handler sends
 * native solve and fetch requests through RequestDispatcher and records each one as a
 * PendingRequest in a shared list. getDefaultParameters and solveClosestFacility start native
 * tasks and wrap them in futures that turn the native element into public parameter or result
 * objects. Credential and request configuration are held as plain fields, and the object itself is
 * passed to the dispatcher as the resource for each request.
 */
package com.esri.arcgisruntime.internal.m.networkanalysis;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.concurrent.CoreTaskFuture;
import com.esri.arcgisruntime.internal.jni.CoreClosestFacilityTask;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreFetchRequest;
import com.esri.arcgisruntime.internal.jni.CoreRequest;
import com.esri.arcgisruntime.internal.jni.CoreRequestHandler;
import com.esri.arcgisruntime.internal.jni.CoreSolveRequest;
import com.esri.arcgisruntime.internal.jni.CoreTask;
import com.esri.arcgisruntime.internal.jni.HttpMethod;
import com.esri.arcgisruntime.internal.loadable.LoadableDelegate;
import com.esri.arcgisruntime.internal.request.PendingRequest;
import com.esri.arcgisruntime.internal.request.RequestDispatcher;
import com.esri.arcgisruntime.internal.util.ArgumentChecker;
import com.esri.arcgisruntime.internal.util.ValueConverter;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.tasks.networkanalysis.ClosestFacilityParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.ClosestFacilityResult;
import com.esri.arcgisruntime.tasks.networkanalysis.ClosestFacilityTaskInfo;

import java.util.ArrayList;
import java.util.List;

/** Task that finds the closest facilities, backed by a CoreClosestFacilityTask. */
public final class ClosestFacilityTaskImpl implements RemoteResource, Loadable {

  /**
   * Holds all load state; every Loadable method below forwards to it unchanged.
   */
  private final LoadableDelegate mLoadableInner;
  private final CoreClosestFacilityTask mCoreClosestFacilityTask;
  /**
   * Requests still in flight; each PendingRequest started by the request handler is given this
   * list.
   */
  private final List<PendingRequest> mPendingRequests = new ArrayList<PendingRequest>();
  /**
   * Null until the first call to getClosestFacilityTaskInfo, which fills it once and reuses it
   * afterwards.
   */
  private ClosestFacilityTaskInfo mClosestFacilityTaskInfo;
  /**
   * Set only by the public constructor, after the private one has returned, so it is still null
   * while createLoadable runs.
   */
  private String mUrl;
  private Credential mCredentials;
  private RequestConfiguration mRequestConfiguration;
  private NetworkAnalystResourcesImpl mNetworkAnalystResourcesImpl;

  /**
   * The native task must be assigned before createLoadable runs, because that method passes
   * mCoreClosestFacilityTask to the LoadableDelegate; swapping these two lines would give the
   * delegate null.
   */
  private ClosestFacilityTaskImpl(CoreClosestFacilityTask coreSolveClosestFacilityTask) {
    mCoreClosestFacilityTask = coreSolveClosestFacilityTask;
    mLoadableInner = createLoadable();
  }

  public ClosestFacilityTaskImpl(String url,
      NetworkAnalystResourcesImpl networkAnalystResourcesImpl) {
    // The null checks run inside the static helper before the native task exists, so a null url or
    // resources fails in ArgumentChecker rather than inside native construction.
    this(createCoreClosestFacilityTask(url, networkAnalystResourcesImpl));
    mUrl = url;
    mNetworkAnalystResourcesImpl = networkAnalystResourcesImpl;
  }

  private static CoreClosestFacilityTask createCoreClosestFacilityTask(String url,
      NetworkAnalystResourcesImpl networkResources) {
    ArgumentChecker.checkNotNull(url, "url");
    ArgumentChecker.checkNotNull(networkResources, "networkResources");
    return new CoreClosestFacilityTask(url, networkResources.getCoreNetworkAnalystResources());
  }

  public ClosestFacilityTaskInfo getClosestFacilityTaskInfo() {
    // The conversion runs only on the first call; later calls return the cached object. There is
    // no locking, so two threads calling for the first time at once may each convert.
    if (mClosestFacilityTaskInfo == null) {
      mClosestFacilityTaskInfo = ClosestFacilityTaskInfo.createFromInternal(
          mCoreClosestFacilityTask.getClosestFacilityTaskInfo());
    }
    return mClosestFacilityTaskInfo;
  }

  /** Fetches the default set of parameters for a closest facility solve operation. */
  public ListenableFuture<ClosestFacilityParameters> getDefaultParameters() {
    // The native task is created at once; the returned future completes with it, and convertResult
    // maps the CoreElement to ClosestFacilityParameters.
    final CoreTask task = mCoreClosestFacilityTask.createDefaultParameters();
    return new CoreTaskFuture(task) {
      @Override
      protected Object convertResult(CoreElement result) {
        return toParameters(result);
      }

      protected ClosestFacilityParameters toParameters(CoreElement result) {
        return ClosestFacilityParameters.createFromInternal(result.getClosestFacilityParameters());
      }

    };
  }

  /** Solves the closest facility problem described by the given parameters. */
  public ListenableFuture<ClosestFacilityResult> solveClosestFacility(final ClosestFacilityParameters closestFacilityParameters) {
    // Checked before getInternal is called on the parameters, so a null argument fails with
    // ArgumentChecker's message instead of a NullPointerException.
    ArgumentChecker.checkNotNull(closestFacilityParameters, "closestFacilityParameters");
    final CoreTask task = mCoreClosestFacilityTask
        .solveClosestFacility(
            closestFacilityParameters
                .getInternal());
    // Resolves with the public ClosestFacilityResult built from the native result element when the
    // solve task finishes.
    return new CoreTaskFuture(task) {
      @Override
      protected Object convertResult(CoreElement result) {
        return toResult(result);
      }

      protected ClosestFacilityResult toResult(CoreElement result) {
        return ClosestFacilityResult
            .createFromInternal(result.getClosestFacilityResult());
      }
    };
  }

  @Override
  public ArcGISRuntimeException getLoadError() {
    return mLoadableInner.getLoadError();
  }

  @Override
  public LoadStatus getLoadStatus() {
    return mLoadableInner.getLoadStatus();
  }

  @Override
  public void loadAsync() {
    mLoadableInner.loadAsync();
  }

  @Override
  public void retryLoadAsync() {
    mLoadableInner.retryLoadAsync();
  }

  @Override
  public void cancelLoad() {
    mLoadableInner.cancelLoad();
  }

  @Override
  public void addDoneLoadingListener(Runnable loadListener) {
    mLoadableInner.addDoneLoadingListener(loadListener);
  }

  @Override
  public boolean removeDoneLoadingListener(Runnable loadListener) {
    return mLoadableInner.removeDoneLoadingListener(loadListener);
  }

  @Override
  public void addLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    mLoadableInner.addLoadStatusChangedListener(loadStatusChangedListener);
  }

  @Override
  public boolean removeLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    return mLoadableInner.removeLoadStatusChangedListener(loadStatusChangedListener);
  }

  @Override
  public Credential getCredential() {
    return mCredentials;
  }

  @Override
  public void setCredential(Credential value) {
    mCredentials = value;
  }

  @Override
  public RequestConfiguration getRequestConfiguration() {
    return mRequestConfiguration;
  }

  @Override
  public void setRequestConfiguration(RequestConfiguration value) {
    mRequestConfiguration = value;
  }

  @Override
  public String getUri() {
    // Returns the URL given to the public constructor; nothing else changes it.
    return mUrl;
  }

  // Determines the right future to return
  private ListenableFuture<?> handleRequest(CoreRequest request) {

    // Only solve and fetch requests are dispatched. Each goes to the request's own URL, with its
    // parameters converted to Java values, and is sent as POST only when the native request's
    // method is POST. Any other request type throws from inside the handler.
    if (request instanceof CoreSolveRequest || request instanceof CoreFetchRequest) {
      return RequestDispatcher.dispatch(request,
          this,
          request.getUrl(),
          ValueConverter.toJavaValue(request.getParameters()),
          false, request.getMethod() == HttpMethod.POST);
    } else {
      throw new UnsupportedOperationException("Not implemented");
    }
  }

  private LoadableDelegate createLoadable() {
    return new LoadableDelegate(this, mCoreClosestFacilityTask, new CoreRequestHandler() {
      @Override
      public void handle(final CoreRequest request) {
        // The dispatched future is paired with its native request and registered in
        // mPendingRequests by start().
        ListenableFuture<?> future = handleRequest(request);
        new PendingRequest(request, future, mPendingRequests).start();
      }
    });
  }

}
