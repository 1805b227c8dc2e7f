package com.esri.arcgisruntime.internal.m.networkanalysis;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.FeatureCollection;
import com.esri.arcgisruntime.data.TransportationNetworkDataset;
import com.esri.arcgisruntime.internal.concurrent.CoreTaskFuture;
import com.esri.arcgisruntime.internal.loadable.LoadableDelegate;
import com.esri.arcgisruntime.internal.request.PendingRequest;
import com.esri.arcgisruntime.internal.request.RequestDispatcher;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreRequest;
import com.esri.arcgisruntime.internal.jni.CoreRouteTask;
import com.esri.arcgisruntime.internal.jni.CoreRequestHandler;
import com.esri.arcgisruntime.internal.jni.CoreFetchRequest;
import com.esri.arcgisruntime.internal.jni.CoreSolveRequest;
import com.esri.arcgisruntime.internal.jni.HttpMethod;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.ValueConverter;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteParameters;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteResult;
import com.esri.arcgisruntime.tasks.networkanalysis.RouteTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Java-side route task over a core route task. It can be backed by a service URL, a geodatabase
 * network, or a transportation network dataset. Loading is delegated, and network requests the
 * core issues are dispatched as this remote resource.
 */
public final class RouteTaskImpl implements RemoteResource, Loadable {

  private final CoreRouteTask mCoreRouteTask;
  private final List<PendingRequest> mPendingRequests = new ArrayList<>();
  // delegate that carries out the Loadable behaviour of this object
  private final LoadableDelegate mLoadableInner;
  private TransportationNetworkDataset mTransportationNetworkDataset;
  private String mUrl;
  private NetworkAnalystResourcesImpl mNetworkAnalystResourcesImpl;
  private RouteTaskInfo mRouteTaskInfo;
  private Credential mCredentials;
  private RequestConfiguration mRequestConfiguration;

  /**
   * Creates a RouteTask.
   *
   * @param url of the route service
   * @param networkAnalystResources network analyst resources that holds various needed objects
   *                                for network analysis operations to be performed
   */
  public RouteTaskImpl(String url, NetworkAnalystResourcesImpl networkAnalystResources) {
    this(createCoreRouteTask(url, networkAnalystResources));
    // Only the service constructor records a URL; for geodatabase or dataset tasks getUri()
    // returns null.
    mUrl = url;
  }

  /**
   * Creates a RouteTask.
   *
   * @param databasePath       to the geodatabase
   * @param networkName        is the name of a network dataset within a geodatabase.
   * @param networkResourcesImpl network analyst resources that holds various needed objects
   *                                for network analysis operations to be performed
   */
  public RouteTaskImpl(String databasePath, String networkName, NetworkAnalystResourcesImpl networkResourcesImpl) {
    this(createCoreRouteTask(databasePath, networkName, networkResourcesImpl));
    // Only the local constructors keep the resources object; for a service task this field stays
    // null.
    mNetworkAnalystResourcesImpl = networkResourcesImpl;
  }

  /**
   * Creates a RouteTask.
   *
   * @param transportationNetworkDataset value collected from geodatabase to be used for offline net analysis
   * @param networkResources             network analyst resources that holds various needed objects
   *                                for network analysis operations to be performed
   */
  public RouteTaskImpl(TransportationNetworkDataset transportationNetworkDataset,
      NetworkAnalystResourcesImpl networkResources) {
    this(createCoreRouteTask(transportationNetworkDataset, networkResources));
    mNetworkAnalystResourcesImpl = networkResources;
  }

  /**
   * Every public constructor funnels through here, so the core task always exists before the
   * loadable delegate that wraps it is created.
   */
  private RouteTaskImpl(CoreRouteTask coreRouteTask) {
    mCoreRouteTask = coreRouteTask;
    // Must follow the assignment above: the delegate is built from mCoreRouteTask and would
    // receive null if this order were swapped.
    mLoadableInner = createLoadableInner();
  }

  private static CoreRouteTask createCoreRouteTask(String url, NetworkAnalystResourcesImpl
      networkResources) {

    Preconditions.checkNotNull(url, "url");

    // A service task may be created without network analyst resources, in which case the core task
    // receives null. The local constructors instead reject null resources.
    return new CoreRouteTask(url, networkResources != null ? networkResources.getCoreNetworkAnalystResources() : null);
  }

  private static CoreRouteTask createCoreRouteTask(String databasePath, String networkName,
      NetworkAnalystResourcesImpl networkResources) {

    Preconditions.checkNotNull(databasePath, "databasePath");
    Preconditions.checkNotNull(networkName, "networkName");
    Preconditions.checkNotNull(networkResources, "networkResources");

    // A local task needs a database path, a network name and resources; each is checked above so a
    // null fails in Java rather than in the core.
    return new CoreRouteTask(databasePath, networkName, networkResources.getCoreNetworkAnalystResources());

  }

  private static CoreRouteTask createCoreRouteTask(TransportationNetworkDataset dataset,
      NetworkAnalystResourcesImpl networkResources) {

    Preconditions.checkNotNull(dataset, "dataset");
    Preconditions.checkNotNull(networkResources, "networkResources");

    return new CoreRouteTask(dataset.getInternal(), networkResources.getCoreNetworkAnalystResources());
  }

  /**
   * Fetches default parameters for {@link RouteParameters}.
   *
   * @return results of the task
   */
  public ListenableFuture<RouteParameters> fetchDefaultParameters() {

    // Each call starts a new core operation; the future converts the core element into
    // RouteParameters when the operation completes.
    return new CoreTaskFuture(mCoreRouteTask.createDefaultParametersAsync()) {
      @Override
      protected Object convertResult(CoreElement element) {
        return parseParameters(element);
      }

      protected RouteParameters parseParameters(CoreElement element) {
        return RouteParameters.createFromInternal(element.getRouteParameters());
      }
    };
  }

  /**
   * Fetches parameters for {@link RouteParameters} modified to accept on-the-fly information.
   *
   * @param featureCollection collection of locations to include on-the-fly in routing analysis.
   * @return results of the task
   */
  public ListenableFuture<RouteParameters> fetchRouteParameters(FeatureCollection featureCollection) {

    // A null collection is rejected here instead of being passed on to the core.
    Preconditions.checkNotNull(featureCollection, "featureCollection");

    return new CoreTaskFuture(mCoreRouteTask.createParametersAsync(featureCollection.getInternal())) {
      @Override
      protected Object convertResult(CoreElement element) {
        return parseParameters(element);
      }

      protected RouteParameters parseParameters(CoreElement element) {
        return RouteParameters.createFromInternal(element.getRouteParameters());
      }
    };
  }

  /**
   * Returns information pertaining to the service resource associated with the route task.
   *
   * @return information pertaining to the service resource
   */
  public RouteTaskInfo getRouteTaskInfo() {
    // Lazily wraps the core info on first call and returns the same object afterwards. A call
    // before the task has loaded may cache whatever the core reports at that time.
    if (mRouteTaskInfo == null) {
      mRouteTaskInfo = RouteTaskInfo.createFromInternal(mCoreRouteTask.getRouteTaskInfo());
    }
    return mRouteTaskInfo;
  }

  /**
   * Returns the transportation network dataset used by the route task.
   *
   * @return the network dataset
   */
  public TransportationNetworkDataset getTransportationNetworkDataset() {
    // Cached the same way as the route task info: the wrapper is created once and reused on every
    // later call.
    if (mTransportationNetworkDataset == null) {
      mTransportationNetworkDataset =
          TransportationNetworkDataset.createFromInternal(mCoreRouteTask.getTransportationNetworkDataset());
    }
    return mTransportationNetworkDataset;
  }

  /**
   * Solve routes between multiple locations using the route task.
   *
   * @param routeParameters route parameters for route analysis task
   * @return results of the task
   */
  public ListenableFuture<RouteResult> solveRoute(RouteParameters routeParameters) {

    // routeParameters is not null-checked; a null value fails with a NullPointerException when
    // getInternal() is called, before any future is returned.
    return new CoreTaskFuture(
        mCoreRouteTask.solveRouteAsync(routeParameters.getInternal())) {
      @Override
      protected Object convertResult(CoreElement element) {
        return parseResult(element);
      }

      protected RouteResult parseResult(CoreElement element) {
        return RouteResult.createFromInternal(element.getRouteResult());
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
  public void addDoneLoadingListener(Runnable listener) {
    mLoadableInner.addDoneLoadingListener(listener);
  }

  @Override
  public boolean removeDoneLoadingListener(Runnable listener) {
    return mLoadableInner.removeDoneLoadingListener(listener);
  }

  @Override
  public void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
    mLoadableInner.addLoadStatusChangedListener(listener);
  }

  @Override
  public boolean removeLoadStatusChangedListener(LoadStatusChangedListener listener) {
    return mLoadableInner.removeLoadStatusChangedListener(listener);
  }

  @Override
  public Credential getCredential() {
    return mCredentials;
  }

  @Override
  public void setCredential(Credential credential) {
    mCredentials = credential;
  }

  @Override
  public RequestConfiguration getRequestConfiguration() {
    return mRequestConfiguration;
  }

  @Override
  public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    mRequestConfiguration = requestConfiguration;
  }

  @Override
  public String getUri() {
    return mUrl;
  }

  /**
   * Submits the given request to be executed asynchronously
   *
   * @param request to be executed
   */
  private ListenableFuture<?> submitRequest(CoreRequest request) {

    // Both supported request kinds go through the dispatcher with this task as the remote
    // resource, so the credential and request configuration set on this task apply to them.
    if (request instanceof CoreSolveRequest || request instanceof CoreFetchRequest) {

      // Core parameters are converted to Java values first; the last argument sends the request as
      // POST only when the core asked for POST, otherwise it is sent as GET.
      return RequestDispatcher.dispatch(request, this, request.getUrl(),
          ValueConverter.toJavaValue(request.getParameters()), true, request.getMethod() == HttpMethod.POST);

    } else {
      throw new UnsupportedOperationException("Not implemented");
    }
  }

  public CoreRouteTask getCoreRouteTask() {
    return mCoreRouteTask;
  }

  /**
   * Builds the delegate that drives loading of the core route task; any request the core task
   * raises while loading or solving comes back through the handler below.
   */
  private LoadableDelegate createLoadableInner() {
    // requests issued by the core route task are executed through this resource
    return new LoadableDelegate(this, mCoreRouteTask, new CoreRequestHandler() {
      @Override
      public void handle(CoreRequest request) {

        // Only solve and fetch requests are supported; any other request type throws
        // UnsupportedOperationException here, before a pending request is created.
        ListenableFuture<?> future = submitRequest(request);

        // The pending request is handed the shared list, so requests still in flight for this task
        // can be tracked together in that list.
        PendingRequest pendingRequest = new PendingRequest(request, future, mPendingRequests);
        pendingRequest.start();
      }
    });
  }
}
