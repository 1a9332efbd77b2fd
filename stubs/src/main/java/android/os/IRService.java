// Stand-in for the vendor ROM's AIDL interface android.os.IRService (the "IRCtrlService" system service
// for LEDs, infrared, IR-cut and laser on some handsets; not in the SDK or any registry). As with any
// AIDL interface, Stub.asInterface turns the binder from ServiceManager into the service; where the ROM
// has no such service the binder is null and so is the interface.
package android.os;

public interface IRService extends IInterface {
    String DESCRIPTOR = "android.os.IRService";

    abstract class Stub extends Binder implements IRService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRService ? (IRService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void setRedLED(int brightness) throws RemoteException;

    void BLNCTRLBrightness(int channel, int brightness) throws RemoteException;

    void IRLEDBrightness(int brightness) throws RemoteException;

    void IRCUTForward() throws RemoteException;

    void IRCUTReverse() throws RemoteException;

    float IRLightSensor() throws RemoteException;

    boolean hasLaser() throws RemoteException;

    void LaserOn() throws RemoteException;

    void LaserOff() throws RemoteException;
}
