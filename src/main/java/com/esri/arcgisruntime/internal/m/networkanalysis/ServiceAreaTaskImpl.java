/*
 * Wraps a native CoreServiceAreaTask built from a service URL and the network analyst resources,
 * and exposes its task info, default parameters and solve results as public types. Each async call
 * starts a core task, and a CoreTaskFuture subclass converts the completed CoreElement into the
 * public result. Loading is handed to a LoadableDelegate, which holds the load state and is given
 * a request handler. When the core task needs a fetch or solve request, the handler sends it
 * through RequestDispatcher with this object as the resource, then tracks the response as a
 * PendingRequest in a shared list.
 */
package com.esri.arcgisruntime.internal.m.networkanalysis;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.concurrent.CoreTaskFuture;
import com.esri.arcgisruntime.internal.request.PendingRequest;
import com.esri.arcgisruntime.internal.request.RequestDispatcher;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreFetchRequest;
import com.esri.arcgisruntime.internal.jni.CoreRequest;
import com.esri.arcgisruntime.internal.jni.CoreRequestHandler;
import com.esri.arcgisruntime.internal.jni.CoreServiceAreaTask;
import com.esri.arcgisruntime.internal.jni.CoreSolveRequest;
import com.esri.arcgisruntime.internal.jni.CoreTask;
import com.esri.arcgisruntime.internal.jni.HttpMethod;
import com.esri.arcgisruntime.internal.loadable.LoadableDelegate;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.ValueConverter;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaResult;
import com.esri.arcgisruntime.tasks.networkanalysis.ServiceAreaTaskInfo;

import java.util.ArrayList;
import java.util.List;

public final class ServiceAreaTaskImpl implements RemoteResource, Loadable {

  private final CoreServiceAreaTask mCoreServiceAreaTask;
  /**
   * Every PendingRequest the request handler starts is given this one list when it is constructed.
   */
  private final List<PendingRequest> mPendingRequests = new ArrayList();
  private final LoadableDelegate mLoadableInner;
  private NetworkAnalystResourcesImpl mNetworkAnalystResourcesImpl;
  private ServiceAreaTaskInfo mServiceAreaTaskInfo;
  private String mUrl;
  private RequestConfiguration mRequestConfiguration;
  private Credential mCredential;

  /**
   * Both arguments are checked and the core task is built before any field is set. The private
   * constructor then creates the delegate, and only after that are the URL and resources stored.
   */
  public ServiceAreaTaskImpl(String url, NetworkAnalystResourcesImpl networkAnalystResourcesImpl) {
    this(createCoreServiceAreaTask(url, networkAnalystResourcesImpl));
    mUrl = url;
    mNetworkAnalystResourcesImpl = networkAnalystResourcesImpl;
  }

  private ServiceAreaTaskImpl(CoreServiceAreaTask coreServiceAreaTask) {
    mCoreServiceAreaTask = coreServiceAreaTask;
    // This must follow the assignment above, because the delegate is handed mCoreServiceAreaTask,
    // which would still be null if the two lines were swapped.
    mLoadableInner = createLoadableDelegate();
  }

  /**
   * This is static because it runs inside the this(...) call, before the instance exists. A null
   * URL or resources object fails here, before any native task is created.
   */
  private static CoreServiceAreaTask createCoreServiceAreaTask(String url,
      NetworkAnalystResourcesImpl networkAnalystResourcesImpl) {
    Preconditions.checkNotNull(url, "url");
    Preconditions.checkNotNull(networkAnalystResourcesImpl, "networkResources");

    return new CoreServiceAreaTask(url, networkAnalystResourcesImpl.getCoreNetworkAnalystResources());
  }

  /**
   * The core task info is converted on the first call and cached, so later calls return the same
   * object without reading the core task again.
   */
  public ServiceAreaTaskInfo getServiceAreaTaskInfo() {
    if (mServiceAreaTaskInfo == null) {
      mServiceAreaTaskInfo = ServiceAreaTaskInfo.createFromInternal(mCoreServiceAreaTask.getServiceAreaTaskInfo());
    }
    return mServiceAreaTaskInfo;
  }

  public ListenableFuture<ServiceAreaParameters> fetchDefaultParameters() {
    // Each call starts a new core task and returns a fresh future; nothing is cached between
    // calls.
    CoreTask coreTask = mCoreServiceAreaTask.createDefaultParametersAsync();
    ListenableFuture<ServiceAreaParameters> parametersFuture = new CoreTaskFuture<ServiceAreaParameters>(coreTask) {
      // This is called with the completed core element; the parameters are read from it and
      // wrapped as the public ServiceAreaParameters.
      @Override protected ServiceAreaParameters convertResult(CoreElement element) {
        return parseParameters(element);
      }

      protected ServiceAreaParameters parseParameters(CoreElement element) {
        return ServiceAreaParameters.createFromInternal(element.getServiceAreaParameters());
      }
    };
    return parametersFuture;
  }

  public ListenableFuture<ServiceAreaResult> solveServiceArea(ServiceAreaParameters serviceAreaParameters) {
    Preconditions.checkNotNull(serviceAreaParameters, "serviceAreaParameters");

    // The core solve receives the internal core form of the public parameters, and each call
    // starts a separate solve.
    CoreTask coreTask = mCoreServiceAreaTask.solveServiceAreaAsync(serviceAreaParameters.getInternal());
    ListenableFuture<ServiceAreaResult> resultFuture = new CoreTaskFuture<ServiceAreaResult>(coreTask) {
      @Override protected ServiceAreaResult convertResult(CoreElement element) {
        return parseResult(element);
      }

      protected ServiceAreaResult parseResult(CoreElement element) {
        return ServiceAreaResult.createFromInternal(element.getServiceAreaResult());
      }
    };
    return resultFuture;
  }

  /**
   * Every Loadable method from here on forwards to mLoadableInner, which holds the load status,
   * the load error and the listeners.
   */
  @Override public ArcGISRuntimeException getLoadError() {
    return mLoadableInner.getLoadError();
  }

  @Override public LoadStatus getLoadStatus() {
    return mLoadableInner.getLoadStatus();
  }

  @Override public void loadAsync() {
    mLoadableInner.loadAsync();
  }

  @Override public void retryLoadAsync() {
    mLoadableInner.retryLoadAsync();
  }

  @Override public void cancelLoad() {
    mLoadableInner.cancelLoad();
  }

  @Override public void addDoneLoadingListener(Runnable runnable) {
    mLoadableInner.addDoneLoadingListener(runnable);
  }

  @Override public boolean removeDoneLoadingListener(Runnable runnable) {
    return mLoadableInner.removeDoneLoadingListener(runnable);
  }

  @Override public void addLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    mLoadableInner.addLoadStatusChangedListener(loadStatusChangedListener);
  }

  @Override public boolean removeLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    return mLoadableInner.removeLoadStatusChangedListener(loadStatusChangedListener);
  }

  /**
   * The credential and request configuration are plain stored values that this class only hands
   * back through these getters.
   */
  @Override public Credential getCredential() {
    return mCredential;
  }

  @Override public void setCredential(Credential credential) {
    mCredential = credential;
  }

  @Override public RequestConfiguration getRequestConfiguration() {
    return mRequestConfiguration;
  }

  @Override public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    mRequestConfiguration = requestConfiguration;
  }

  /**
   * Returns the URL given to the public constructor, which is the same one the core task was built
   * with.
   */
  @Override public String getUri() {
    return mUrl;
  }

  // Only solve and fetch requests issued by the core task are supported.
  private ListenableFuture<?> executeRequest(CoreRequest request) {
    if (!(request instanceof CoreSolveRequest || request instanceof CoreFetchRequest)) {
      throw new UnsupportedOperationException("Not implemented");
    }
    // The URL and the converted parameters come from the core request. The last argument is true
    // only for POST, and any other HTTP method dispatches with false.
    return RequestDispatcher
        .dispatch(request, this, request.getUrl(), ValueConverter.toJavaValue(request.getParameters()),
            false, request.getMethod() == HttpMethod.POST);
  }

  private LoadableDelegate createLoadableDelegate() {
    // The handler is called for each request the core task issues. A request that is neither a
    // solve nor a fetch makes executeRequest throw inside the handler.
    return new LoadableDelegate(this, mCoreServiceAreaTask, new CoreRequestHandler() {
      @Override public void handle(CoreRequest coreRequest) {
        ListenableFuture<?> responseFuture = executeRequest(coreRequest);
        // The PendingRequest links the core request to its response future and is given
        // mPendingRequests when it is started.
        new PendingRequest(coreRequest, responseFuture, mPendingRequests).start();
      }
    });
  }

}
