package com.welteno.ilite.jni;

public class CONNSECActionResultT {
	private int status;
	private Type type;
	private Object data;

	public CONNSECActionResultT(int status, int type, Object data) {
		this.status = status;
		this.type = Type.valueOf(type);
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public Type getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Types of data which are returned in Action Result Data.
	 */
	public enum Type {
		/**
		 * Action result data is for {@code GetData} request call.
		 */
		CONNSEC_ACTION_RESULT_GET_DATA,

		/**
		 * Undefined action result data.
		 */
		CONNSEC_ACTION_RESULT_NOT_DEFINED_IN_API;

		/**
		 * values() returns a new array on each call; caching avoids that copy on every lookup.
		 */
		private static final Type[] values = values();
		
		/**
		 * Returns the enum constant of the specified type with the specified ID.
		 * 
		 * @param id
		 * @return the enum constant of the specified enum type with the specified ID
		 */
		static Type valueOf(int id) {
			// Maps by ordinal: 0 gives GET_DATA; negative or out-of-range IDs, such as 5 or -1,
			// fall back to NOT_DEFINED_IN_API.
			return ((id >= 0) && (id < values.length))? values[id] : CONNSEC_ACTION_RESULT_NOT_DEFINED_IN_API;
		}
	};

	public static final class GetDataResultT extends CONNSECActionResultT {
		public GetDataResultT(int status, byte[] data) {
			// Passes GET_DATA's ordinal so valueOf maps it back to the same constant.
			super(status, Type.CONNSEC_ACTION_RESULT_GET_DATA.ordinal(), data);
		}

		@Override
		public byte[] getData() {
			// The cast holds because the constructor only ever stores a byte array.
			return (byte[]) super.getData();
		}
	}
}
