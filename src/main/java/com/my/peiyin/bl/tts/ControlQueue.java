package com.my.peiyin.bl.tts;

import java.util.LinkedList;

/**
 * 控制器队列
 */
public class ControlQueue {

	/**
	 * FIFO order: enQueue adds at the tail, while deQueue and QueuePeek take from the head.
	 */
	private LinkedList list = new LinkedList();

	/**
	 * 清空队列
	 */
	public void clear() {
		this.list.clear();
	}

	/**
	 * 判断队列是否为空
	 * @return  true表示为空
	 *          false表示非空
	 */
	public boolean QueueEmpty() {
		return list.isEmpty();
	}

	/**
	 * 获取队列元素个数
	 * @return int
	 */
	public int QueueLength() {
		return list.size();
	}

	/**
	 * 获取队列头部元素
	 * @return Object
	 */
	public Object QueuePeek() {
		// On an empty queue this throws NoSuchElementException (LinkedList.getFirst), so check
		// QueueEmpty first.
		return list.getFirst();
	}

	/**
	 * 元素入队操作
	 * @param obj 要加入的元素
	 */
	public void enQueue(Object obj) {
		list.addLast(obj);
	}

	/**
	 * 元素出队操作
	 * @return Object
	 */
	public Object deQueue() {
		if (!list.isEmpty()) {
			return list.removeFirst();
		}
		// An empty queue returns this String instead of null, so callers must check QueueEmpty
		// before using the result.
		return "队列为空";
	}


}
