/*
 * Pool factory for native bridges. Each new pooled object is a bridge that has already passed
 * init(), destroying one releases its native handles, and validation accepts only bridges still in
 * SDK_INIT_OK status. Activation and passivation do nothing.
 */
package net.obvaria.cassdk;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;

/**
 * CasAndroidArmBridge实例工厂类，用于对象池化管理
 *
 */
class BridgeInstanceFactory implements PooledObjectFactory<CasAndroidArmBridge> {

	@Override
	public PooledObject<CasAndroidArmBridge> makeObject() throws Exception {
		// Failures from init() propagate out of makeObject to the borrower.
		return new DefaultPooledObject<CasAndroidArmBridge>(new CasAndroidArmBridge().init());
	}

	@Override
	public void destroyObject(PooledObject<CasAndroidArmBridge> p) throws Exception {
		p.getObject().destroy();
	}

	@Override
	public boolean validateObject(PooledObject<CasAndroidArmBridge> p) {
		return SdkStatus.SDK_INIT_OK == p.getObject().getStatus();
	}

	@Override
	public void activateObject(PooledObject<CasAndroidArmBridge> p) throws Exception {

	}

	@Override
	public void passivateObject(PooledObject<CasAndroidArmBridge> p) throws Exception {
	}

}
