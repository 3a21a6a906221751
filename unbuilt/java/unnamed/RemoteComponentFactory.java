/*
 * Firebase component factory in which factoryId chooses what create builds: id 0 gives a
 * DefaultHeartBeatController, and any other id gives the result of RemoteConfigRegistrar.豅 for the
 * stored qualified key and the container.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.platforminfo.UserAgentPublisher;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import java.util.concurrent.Executor;

public final class RemoteComponentFactory implements ComponentFactory
{
  public final int factoryId;
  public final Qualified qualified;

  public RemoteComponentFactory(Qualified qualified, int i) {
      this.factoryId = i;
      this.qualified = qualified;
  }

  @Override
  public final Object create(ComponentContainer componentContainer) {
      switch (this.factoryId) {
          case 0:
              Qualified qualified = this.qualified;
              // Arguments come from container lookups by the Context, FirebaseApp,
              // HeartBeatConsumer and UserAgentPublisher classes, plus the lookup for qualified,
              // which is cast to Executor.
              return new DefaultHeartBeatController(componentContainer.豅(Context.class), componentContainer.豅(FirebaseApp.class).ァ(), componentContainer.ڨ(HeartBeatConsumer.class), componentContainer.飌(UserAgentPublisher.class), (Executor) componentContainer.贐(qualified));
          default:
              return RemoteConfigRegistrar.豅(this.qualified, componentContainer);
      }
  }
}
