/*
 * Reply to the group shield request (command 832) whose only body field is the request ID, written
 * as a long by toDetailBytes and read back by fromBytes from the offset after the base header.
 */
package com.belritia.arrow.core.message.info.group.shield;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupShieldResponse extends ArrowResponse{
		public ReceiveGroupShieldResponse() {
			super((short) 832);
			
		}
		/**
		 * 请求ID
		 */
		private long requestId;
		
		/**
		 * 获取请求ID
		 * @return
		 */
		public long getRequestId() {
			return requestId;
		}
		
		/**
		 * 设置请求ID
		 * @param requestId
		 */
		public void setRequestId(long requestId) {
			this.requestId = requestId;
		}
	
	    @Override
		public boolean fromBytes(byte[] bytes) {
			if(!super.fromBytes(bytes)){
				return false;
			}
			int offset = serverResponseOffset();
			
			// Only one field is read, so a fresh index object at the body offset is enough here.
			requestId = (Long)BytesUtils.byteArray2Value(Long.class, bytes, new BytesUtils.BytesIndexObject(offset));
			
			return true;
		}

		@Override
		protected byte[] toDetailBytes() {
			List<BytePair> params = new ArrayList<BytePair>();
			params.add(new BytePair(long.class, requestId));			
			
			return BytesUtils.value2ByteArray(params);
		}
	}
