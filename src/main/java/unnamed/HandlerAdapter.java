/*
 * Bridges a Task to a callback. invoke registers a completion listener and returns null at once,
 * without waiting. On completion, the listener wraps either the task's result or a RemoteException
 * made from its error message in a Reply and passes it to the callback.
 */
package unnamed;

import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.communicate.c;

public class HandlerAdapter implements Communicator {
	@Override
	public CommunicateResult<? extends RemoteObject> invoke(Object obj, final c callback) {
		((Task) obj).addOnCompleteListener(new OnCompleteListener<Object>() {
			@Override
			public void onComplete(Task task) {
				// The reply carries the task's result, or its error.
				ResponseWrapper.Reply reply = new ResponseWrapper.Reply();
				if (task.isSuccessful()) {
					reply.result = new ObjectHolder<>(task.getResult());
				} else {
					reply.result = new ObjectHolder<>(new RemoteException(task.getException().getMessage()));
				}
				callback.a(reply);
			}
		});
		return null;
	}
}
