/*
 * Declares a Binder IPC contract of six string and boolean calls. Stub is the service side:
 * onTransact maps each incoming transaction code to one abstract method. Proxy is the client side:
 * it packs arguments into Parcels and sends them over the wrapped IBinder. asInterface picks
 * between a local implementation and a Proxy. The interface descriptor is rebuilt at run time from
 * hex strings by two XOR-chain decoders. The token Proxy writes must equal the descriptor
 * onTransact enforces, and the TRANSACTION_ codes must agree on both ends.
 */
package app.remote.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
	
	abstract class Stub extends Binder implements IRemoteService {

		static
		{
			// The decoded value is not used.
			decode("7a333d7c72333f3c232e3a75753e2c203539333228393a3f2022396558321e2c203539131216133030393d28", 0x10);
		};
		
		public static IRemoteService getDefaultImpl()
		{
			return null;
		}
		
		// Decodes a hex string whose bytes are XOR-chained with a key derived from the given value.
		private static String decode(String encoded, int key)
		{
		    try
		    {
		        byte[] bytes = new byte[(encoded.length() / 2)];         
		        char[] hex = encoded.toCharArray();
		        
		        for (int i = 0; i < bytes.length; ++i)
		        {
		            // For example, the pair "4f" becomes (4 << 4) | 15 = 0x4f.
		            bytes[i] = (byte)(("0123456789abcdef".indexOf(hex[(i * 2)]) << 4) | "0123456789abcdef".indexOf(hex[((i * 2) + 1)]));               
		        }
		        
		        // For example, key 16 (0x10) gives k = 0x10 ^ 0x2f = 0x3f.
		        byte k = (byte)(key ^ 0x2f);
		        byte prev;
		        bytes[0] = (byte)(0x19 ^ bytes[0]);
		        prev = bytes[0];        
		        
		        for (int m = 1; m < bytes.length; m++)
		        {
		            bytes[m] = (byte)(prev ^ bytes[m] ^ k);
		            prev = bytes[m];
		        }
		        
		        return new String(bytes, "UTF-8");
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        return "";
		    }		    
		}
		
		/**
		 * A null binder yields null rather than a Proxy around nothing.
		 */
		public static IRemoteService asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface(decode("7a030d4c42030f0c131e0a45450e1c100509030218090a0f1012095568022e1c100509232226230000090d18", 32));
			// A local object that implements the interface is returned as is, so same-process
			// calls skip Parcel marshalling; anything else gets a Proxy.
			if ((iin != null) && (iin instanceof IRemoteService)) {
				return ((IRemoteService) iin);
			}
			return new Proxy(obj);
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// This text must equal the token each Proxy method writes first, or enforceInterface
			// will reject the call.
			String descriptor = decode("7a77793836777b78676a7e31317a6864717d77766c7d7e7b64667d211c765a6864717d5756525774747d796c", 84);
			switch (code) {
			// The descriptor query is answered without enforceInterface, because it is how a peer
			// learns the descriptor in the first place.
			case INTERFACE_TRANSACTION:
				reply.writeString(descriptor);
				return true;
			case TRANSACTION_getValue:
			{
				// Read order must mirror Proxy's write order: the token first, then the arguments.
				data.enforceInterface(descriptor);
				String _result = getValue();
				// The status goes before the result, because Proxy calls readException before
				// reading the value.
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getValue1:
			{
				data.enforceInterface(descriptor);
				String _arg0;
				_arg0 = data.readString();
				String _result = getValue(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_transformOne:
			{
				data.enforceInterface(descriptor);
				String _arg0;
				_arg0 = data.readString();
				String _result = transformOne(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_transformTwo:
			{
				data.enforceInterface(descriptor);
				String _arg0;
				_arg0 = data.readString();
				String _result = transformTwo(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_transformThree:
			{
				data.enforceInterface(descriptor);
				String _arg0;
				_arg0 = data.readString();
				String _result = transformThree(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_isEnabled:
			{
				data.enforceInterface(descriptor);
				boolean _result = isEnabled();
				reply.writeNoException();
				// The boolean travels as 1 or 0, and Proxy treats any nonzero int as true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			}
			// Codes not listed here fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}
				
		/**
		 * Holds the remote binder and turns each interface call into one synchronous transact with
		 * flags 0.
		 */
		static final class Proxy implements IRemoteService {
			private IBinder mRemote;
			
			Proxy(IBinder remote) {
				mRemote = remote;
			}

			// Same scheme as Stub.decode, with different key constants.
			private static String decodeToken(String encoded, int key)
			{
			    try
			    {
			        byte[] bytes = new byte[(encoded.length() / 2)];         
			        char[] hex = encoded.toCharArray();
			        
			        for (int i = 0; i < bytes.length; ++i)
			        {
			            bytes[i] = (byte)(("0123456789abcdef".indexOf(hex[(i * 2)]) << 4) | "0123456789abcdef".indexOf(hex[((i * 2) + 1)]));               
			        }
			        
			        byte k = (byte)(key ^ 0x79);
			        byte prev;
			        bytes[0] = (byte)(0x71 ^ bytes[0]);
			        prev = bytes[0];        
			        
			        for (int m = 1; m < bytes.length; m++)
			        {
			            bytes[m] = (byte)(prev ^ bytes[m] ^ k);
			            prev = bytes[m];
			        }
			        
			        return new String(bytes, "UTF-8");
			    }
			    catch (Exception e)
			    {
			        e.printStackTrace();
			        return "";
			    }		    
			}
			
			@Override
			public final IBinder asBinder() {
				return mRemote;
			}		
						
			@Override
			public boolean isEnabled() throws RemoteException {
				// Both Parcels come from the shared pool, and the finally block returns them even
				// when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(decodeToken("1206084947060a09161b0f40400b1915000c06071d0c0f0a15170c506d072b1915000c2627232605050c081d", 115));
					boolean _result;
					// If transact returns false and Stub.getDefaultImpl() supplies an object, the
					// call goes to that object. Otherwise the reply is read.
					if (!(mRemote.transact(TRANSACTION_isEnabled, _data,
							_reply, 0))
							&& (Stub.getDefaultImpl() != null)) {
						_result = Stub.getDefaultImpl().isEnabled();
						return _result;
					}
					// This rethrows an exception that the service recorded in the reply, before
					// any result is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
					return _result;
				}

				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String transformThree(String input) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The token is written before the argument, matching the order onTransact
					// reads them in.
					_data.writeInterfaceToken(decodeToken("121c12535d1c10130c01155a5a11030f1a161c1d071615100f0d164a771d31030f1a163c3d393c1f1f161207", 105));
					_data.writeString(input);
					String _result;
					if (!(mRemote.transact(TRANSACTION_transformThree, _data,
							_reply, 0))
							&& (Stub.getDefaultImpl() != null)) {
						_result = Stub.getDefaultImpl().transformThree(input);
						return _result;
					}
					_reply.readException();
					_result = _reply.readString();
					return _result;
				}

				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getValue(String str) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(decodeToken("1256581917565a59464b5f10105b4945505c56574d5c5f5a45475c003d577b4945505c7677737655555c584d", 35));
					_data.writeString(str);
					String _result;
					// The one-argument getValue uses its own code, 3, distinct from the
					// no-argument overload's 6, because onTransact dispatches by code alone.
					if (!(mRemote.transact(TRANSACTION_getValue1, _data, _reply,
							0))
							&& (Stub.getDefaultImpl() != null)) {
						_result = Stub.getDefaultImpl().getValue(str);
						return _result;
					}
					_reply.readException();
					_result = _reply.readString();
					return _result;
				}

				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getValue() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(decodeToken("12787637397874776865713e3e75676b7e727879637271746b69722e137955676b7e7258595d587b7b727663", 13));
					String _result;
					if (!(mRemote.transact(TRANSACTION_getValue, _data, _reply,
							0))
							&& (Stub.getDefaultImpl() != null)) {
						_result = Stub.getDefaultImpl().getValue();
						return _result;
					}
					_reply.readException();
					_result = _reply.readString();
					return _result;
				}

				finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			@Override
			public String transformTwo(String input) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(decodeToken("12010f4e40010d0e111c0847470c1e12070b01001a0b080d12100b576a002c1e12070b2120242102020b0f1a", 116));
					_data.writeString(input);
					String _result;
					if (!(mRemote.transact(TRANSACTION_transformTwo, _data,
							_reply, 0))
							&& (Stub.getDefaultImpl() != null)) {
						_result = Stub.getDefaultImpl().transformTwo(input);
						return _result;
					}
					_reply.readException();
					_result = _reply.readString();
					return _result;
				}

				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String transformOne(String input) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(decodeToken("12505e1f11505c5f404d5916165d4f43565a50514b5a595c43415a063b517d4f43565a7071757053535a5e4b", 37));
					_data.writeString(input);
					String _result;
					if (!(mRemote.transact(TRANSACTION_transformOne, _data,
							_reply, 0))
							&& (Stub.getDefaultImpl() != null)) {
						_result = Stub.getDefaultImpl().transformOne(input);
						return _result;
					}
					_reply.readException();
					_result = _reply.readString();
					return _result;
				}

				finally {
					_reply.recycle();
					_data.recycle();
				}
			}			
		}
				
		/**
		 * These values are the wire codes shared by Proxy and onTransact. Changing one breaks
		 * calls between builds that disagree. Their numbering does not follow declaration order.
		 */
		static final int TRANSACTION_transformOne = (1);
		static final int TRANSACTION_transformTwo = (2);
		static final int TRANSACTION_getValue1 = (3);
		static final int TRANSACTION_transformThree = (4);
		static final int TRANSACTION_isEnabled = (5);
		static final int TRANSACTION_getValue = (6);

	}

	String transformOne(String input) throws RemoteException;

	String transformTwo(String input) throws RemoteException;

	String transformThree(String input) throws RemoteException;

	/**
	 * Across the binder this is sent as an int, 1 or 0.
	 */
	boolean isEnabled() throws RemoteException;

	String getValue() throws RemoteException;

	String getValue(String str) throws RemoteException;

}
