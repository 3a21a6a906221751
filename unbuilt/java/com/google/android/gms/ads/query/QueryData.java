/*
 * Builds query data for an ad configuration. generate obtains a signal generator by class name
 * through zzayx.鷙, then describes the request by ad unit ID, a format label and a zzuj chosen by
 * configuration subtype, and passes the callback on wrapped in zzapl. A RemoteException from
 * either generator step is reported to the caller as "Internal Error."
 */
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzapj;
import com.google.android.gms.internal.ads.zzapl;
import com.google.android.gms.internal.ads.zzauo;
import com.google.android.gms.internal.ads.zzaus;
import com.google.android.gms.internal.ads.zzaut;
import com.google.android.gms.internal.ads.zzauu;
import com.google.android.gms.internal.ads.zzayx;
import com.google.android.gms.internal.ads.zzayz;
import com.google.android.gms.internal.ads.zzuj;
import com.google.android.gms.internal.ads.zzxx;

public class QueryData {
  private zzxx 鷙;
  
  /**
   * Keeps the argument as given; a null here fails only later, when getQuery dereferences it.
   */
  public QueryData(zzxx queryInfo) {
    鷙 = queryInfo;
  }
  
  public String getQuery() {
    return 鷙.鷙;
  }

  public static void generate(QueryDataConfiguration configuration, QueryDataGenerationCallback callback) {
    zzapj helper = new zzapj(configuration);

    Context context = helper.鷙.getContext();
    IObjectWrapper wrapper = ObjectWrapper.鷙(context);
    zzauo signalGenerator;
    try {
      // A RemoteException, zzayz or NullPointerException ends generation after one onFailure call,
      // so signalGenerator is never used unassigned.
      signalGenerator = ((zzaut)zzayx.鷙(context, "com.google.android.gms.ads.DynamiteSignalGeneratorCreatorImpl", zzaus::鷙)).鷙(wrapper);
    } catch (RemoteException | zzayz | NullPointerException e) {
      callback.onFailure("Internal Error.");
      return;
    }

    String adUnitId = helper.鷙.getAdUnitId();
    QueryDataConfiguration queryConfiguration = helper.鷙;
    // Any configuration type other than the four checked, such as a different
    // QueryDataConfiguration subclass, is labelled "UNKNOWN".
    String adFormat = queryConfiguration instanceof BannerQueryDataConfiguration ? "BANNER" : (queryConfiguration instanceof InterstitialQueryDataConfiguration ? "INTERSTITIAL" : (queryConfiguration instanceof NativeQueryDataConfiguration ? "NATIVE" : (queryConfiguration instanceof RewardedQueryDataConfiguration ? "REWARDED" : "UNKNOWN")));

    QueryDataConfiguration configuration2 = helper.鷙;
    zzuj adRequest;
    
    // Only the banner branch gives zzuj the context and ad size. The other branches use static
    // helpers or the no-arg constructor, and unrecognised types also get new zzuj().
    if (configuration2 instanceof BannerQueryDataConfiguration) {
      Context context2 = configuration2.getContext();
      AdSize adSize = ((BannerQueryDataConfiguration)configuration2).getAdSize();
      
      adRequest = new zzuj(context2, adSize);
    } else if (configuration2 instanceof InterstitialQueryDataConfiguration) {
      adRequest = new zzuj();
    } else if (configuration2 instanceof NativeQueryDataConfiguration) {
      configuration2.getContext();
      adRequest = zzuj.鷙();
    } else {
      adRequest = configuration2 instanceof RewardedQueryDataConfiguration ? zzuj.蘙() : new zzuj();
    }

    zzauu request = new zzauu(adUnitId, adFormat, adRequest);

    try {
      // Results reach the caller through the zzapl that wraps callback.
      signalGenerator.鷙(wrapper, request, new zzapl(callback));
    } catch (RemoteException e) {
      callback.onFailure("Internal Error.");
      return;
    }
  }
}
