package android.os;

/**
 * Stands in for the vendor ROM's hidden "IRCtrlService" interface (LEDs, laser, infrared LED and
 * IR-cut, light sensor) that com.ralrebex.utils.LightManagers gets from ServiceManager. The service
 * exists only on that ROM: elsewhere ServiceManager has no such binder, asInterface gives null and the
 * callers' calls fail inside their try blocks.
 */
public interface IRService extends IInterface {
    void setRedLED(int brightness) throws RemoteException;
    void BLNCTRLBrightness(int channel, int brightness) throws RemoteException;
    boolean hasLaser() throws RemoteException;
    void LaserOn() throws RemoteException;
    void LaserOff() throws RemoteException;
    void IRLEDBrightness(int brightness) throws RemoteException;
    void IRCUTReverse() throws RemoteException;
    void IRCUTForward() throws RemoteException;
    float IRLightSensor() throws RemoteException;

    /** Base of a service implementation; asInterface gives only an implementation from this process. */
    abstract class Stub extends Binder implements IRService {
        public static final String DESCRIPTOR = "android.os.IRService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRService ? (IRService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
