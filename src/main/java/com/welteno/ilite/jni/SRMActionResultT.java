/*
 * Carries one SRM action result to SRMCallback: a status code, the kind of action as a Type, and
 * an untyped payload. The int type passed in is mapped through Type.valueOf. ActionResultDataT is
 * a separate mutable pair of create and error strings.
 */
package com.welteno.ilite.jni;

public class SRMActionResultT {
    private Type type;
    private int status;
    private Object data;

    /**
     * The argument order is status then type; swapping them would map a status code to a Type
     * without any error.
     */
    public SRMActionResultT(int status, int type, Object data) {
        this.status = status;
        this.type = Type.valueOf(type);
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SRMActionResultT [status=" + status + ", type=" + type + ", data=" + data + "]";
    }

    public enum Type {
        SRM_ACTION_RESULT_CREATE,
        SRM_ACTION_RESULT_UPDATE,
        SRM_ACTION_RESULT_DELETE,
        SRM_ACTION_RESULT_STOP,
        SRM_ACTION_RESULT_EMPTY,
        SRM_ACTION_RESULT_ERROR,
        SRM_ACTION_RESULT_NOT_DEFINED_IN_API;

        /**
         * Cached once, since values() builds a new array on every call.
         */
        private static final Type values[] = values();

        static Type valueOf(int event) {
            // Accepts 0 to 6: 2 gives SRM_ACTION_RESULT_DELETE, 6 gives
            // SRM_ACTION_RESULT_NOT_DEFINED_IN_API itself, and -1 or 7 fall back to it.
            return ((event >= 0) && (event < values.length)) ? values[event] : SRM_ACTION_RESULT_NOT_DEFINED_IN_API;
        }
    }

    public static final class ActionResultDataT {
        private String create;
        private String error;

        public ActionResultDataT(String create, String error) {
            this.create = create;
            this.error = error;
        }

        public String getCreate() {
            return create;
        }

        public String getError() {
            return error;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public void setError(String error) {
            this.error = error;
        }

        @Override
        public String toString() {
            return "ActionResultDataT [create=" + create + ", error=" + error + "]";
        }
    }
}
