package unnamed;

//--------------------------------------------------------------------------------------------------------------------------------------------
/**
 * Self-contained double-ended linked list that allows for collection members to be inserted into their collection in sorted order.
 */
//--------------------------------------------------------------------------------------------------------------------------------------------
public final class NodeList
{
	/**
	 * Current head and tail of the list.
	 */
	private Node head, tail;

	/**
	 * Current size of the list.
	 */
	private short size = 0;

	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Basic building block, links a sequence of objects with their previous and next nodes.
	 */
	//-------------------------------------------------------------------------------------------------------------------------------------------
	private static final class Node 
	{
		/**
		 * Links to the previous and next list nodes.
		 */
		public Node prev, next;

		/**
		 * The object in this node. 
		 */
		public Object value;

		/**
		 * Priority value used to find an ordered position in the list.
		 */
		public int priority;

		//-----------------------------------------------------------------------------------------------------------------------------------
		/**
		 * Creates a new node and assigns its values.
		 * @param value The object of the node.
		 * @param priority The priority of the object, which defines its place in the list.
		 */
		//-----------------------------------------------------------------------------------------------------------------------------------
		Node(Object value, int priority)
		{
			this.value = value;
			this.priority = priority;
		}
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Creates a new, empty priority list.
	 */
	//-------------------------------------------------------------------------------------------------------------------------------------------
	public NodeList() 
	{
		tail = head = null;
	}

	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Inserts a newly created node into the list in the right position according to the node priority. Lower priority values come first.
	 * @param value The object of the priority node.
	 * @param priority The priority value used to find its position.
	 */
	//-------------------------------------------------------------------------------------------------------------------------------------------
	public final void insertSorted(Object value, int priority)
	{
		// Any exception while linking is printed and swallowed, so callers get no sign that the
		// insert failed.
		try
		{
			Node node = new Node(value, priority), cursor;
	
			if (size == 0)
			{
				head = tail = node;
				node.next = node.prev = null;
			}
			else 
			{
				// Nodes link from tail to head through next, and removeFirst takes the head. The
				// walk starts at the tail, where the highest priorities sit.
				cursor = tail;
				
				// The walk stops at the first node whose priority is not greater. A new node
				// therefore lands on the tail side of equal ones and is removed after them.
				while(cursor != null && cursor.priority > node.priority)
				{
					// A priority of -1 on either node ends the search at once, and the node is
					// placed on the tail side of the current cursor.
					if(cursor.priority == -1 || node.priority == -1)
						break;
					
					cursor = cursor.next;
				}
		
				// Every node had a higher priority, so the new node becomes the head and is
				// removed first.
				if (cursor == null)
				{
					head.next = node;
					node.next = null;
					node.prev = head;

					head = node;
				}
				else
				{
					// The node is spliced between the cursor and its tail-side neighbour. With no
					// such neighbour, the node becomes the new tail.
					node.prev = cursor.prev;
			
					if (node.prev != null)
						node.prev.next = node;
					else
						tail = node;
					
					node.next = cursor;
					node.next.prev = node;
				}
			}
			
			// This is only reached once linking has finished, so a caught exception leaves the
			// count unchanged.
			size++;
		} 
		catch (Exception e) { e.printStackTrace(); }
	}

	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Removes the first element in the list. Will return 'null' if the list is empty.
	 */
	//-------------------------------------------------------------------------------------------------------------------------------------------
	public final Object removeFirst()
	{
		if (size == 0) return null;

		Object value = head.value;

		// The head moves one step toward the tail. When that leaves no node, the tail must be
		// cleared too so the list reads as empty.
		if ((head = head.prev) != null)
		{
			head.next = null;
		}
		else tail = null;

		size--;
		return value;
	}

	//-------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Clears all the nodes from the list.
	 */
	//-------------------------------------------------------------------------------------------------------------------------------------------
	public final void clear() 
	{
		if (size == 0) return;

		if (size > 1)
		{
			// The loop walks from tail toward head, dropping each node's value and forward link.
			// The head node is handled after the loop.
			Node cursor = tail;

			while (cursor.next != null)
			{
				cursor = cursor.next;
				tail.value = null;
				tail.next = null;
				tail = cursor;
				size--;
			}
		}

		tail.value = null;
		tail.next = null;
		head = null;
		tail = null;
		// The count is set directly because the loop only counted down to one.
		size = 0;
	}
}
