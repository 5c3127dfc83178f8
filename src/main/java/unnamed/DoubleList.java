/*
 * Doubly linked list of object references with one shared cursor, used for iteration and in-place
 * removal. Items are added at either end. get, removeAt and the cursor methods move the cursor,
 * and each removal adjusts it so it is not left on the removed node: it moves to the next node, or
 * to null at the tail. Removed nodes at the ends, or at the cursor, have their value and links
 * cleared.
 */
package unnamed;

public final class DoubleList
{
    
private static final class Node
{
    public Node next;
    public Node prev;
    public Object value;

Node(Object obj)
{
value = obj;
}
}


public short size;
private Node tail;
private Node head;

/**
 * Set to the first node added to an empty list; null means a pass has ended.
 */
private Node cursor;

public DoubleList(){
    size = 0;
    cursor=null;
    tail=null;
    head=null;
}
    
/**
 * On an empty list the new node becomes head, tail and cursor at once; otherwise it links after
 * tail and the cursor does not move.
 */
public final void addLast(Object obj)
{
    Node node = new Node(obj);
    if(size==0)
    {
        cursor = node;
        tail=node;
        head=node;
        node.next = null;
        node.prev = null;
    }else{
        tail.next = node;
        node.prev = tail;
        node.next = null;
        tail=node;
    }
    size++;
}
    
/**
 * Mirror of addLast that links before head; an existing cursor stays on its old node.
 */
public final void addFirst(Object obj)
{
    Node node = new Node(obj);
    if(size==0)
    {
        cursor = node;
        tail=node;
        head=node;
        node.next = null;
        node.prev = null;
    }else{
        head.prev = node;
        node.prev = null;
        node.next = head;
        head=node;
    }
    size++;
}


/**
 * Drops the tail. A cursor on the tail becomes null rather than stepping back, which ends
 * iteration. On an empty list nothing changes.
 */
public final void removeLast()
{
    Node node;
    if(cursor==tail){
        cursor=null;
    }
    
    if(size==1){
        tail.value = null;
        node=tail;
        tail.next=null;
        node.prev=null;
        tail=null;
        head=null;
        size=0;
    }else if(size>1){
        node=tail.prev;
        node.next=null;
        tail.value=null;
        Node current=tail;
        tail.prev=null;
        current.next=null;
        tail=node;
        size--;
    }
}

/**
 * If the cursor sat on the head it advances to the second node, so a pass that removes as it goes
 * can continue.
 */
private void removeHead()
{
    Node node;
    if(size==1){
        if(cursor==head){
            cursor=null;
        }
        head.value = null;
        node=head;
        head.next=null;
        node.prev=null;
        tail=null;
        head=null;
        size=0; 
    }else if(size>1){
        if(cursor==head){
            cursor=cursor.next;
        }
        node=head.next;
        node.prev=null;
        head.value=null;
        Node current=head;
        head.prev=null;
        current.next=null;
        head=node;
        size--;
    }
}

/**
 * Throws NullPointerException on an empty list, because tail is null.
 */
public final Object peekLast()
{
    return tail.value;
}
    
    
    
/**
 * Walks from the nearer end and leaves the cursor on the found node. Example: with size 5 and n 3,
 * 3 > 2, so it starts at tail and steps back 5-3-1 = 1 node. An out-of-range n returns null and
 * leaves the cursor alone.
 */
public final Object get(int n)
{
    Node node;
    if(n<0 || n>=size){
        return null;
    } else{
        if(n>size/2){
            node=tail;
            for(int num=0;num<size-n-1;num++){
                node=node.prev;
            }
        }else{
            node=head;
            for(int num=0;num<n;num++){
                node=node.next;
            }
        }
        cursor=node;
            return node.value;
    }
}
    
private Node getNode(int n)
{
    Node node;
    if(n<0 || n>=size){
        return null;
    } else{
        if(n>size/2){
            node=tail;
            for(int i=0;i<size-n-1;i++){
                node=node.prev;
            }
        }else{
            node=head;
            for(int i=0;i<n;i++){
                node=node.next;
            }
        }
        cursor=node;
        return node;
    }
}

/**
 * Matches with ==, so an equal but distinct object is not found.
 */
public final boolean contains(Object obj)
{
  Node current=head;
  while(current!=null){
    if(current.value==obj){
   return true;
     }
   current=current.next;
  }
 
return false;
}

/**
 * Removes only the first node holding this exact reference; a missing object is ignored. End nodes
 * go through removeHead or removeLast so head, tail and cursor stay consistent.
 */
public final void remove(Object obj)
{
    Node node;      
    for(node=head;node!=null&&node.value!=obj;node=node.next);
    if(node==null){
     return ;
     }else{
    if(node.prev==null){
     removeHead();
      }else{
     if(node.next==null){
    removeLast();
       }else{
      node.prev.next=node.next;
       node.next.prev=node.prev;
        if(cursor==node){
     Node current=cursor.next;
     cursor.value = null;
     node=cursor;
     cursor.next=null;
     node.prev=null;
     cursor=current;
        }
      size--;
        }
        }   
        } 
}

/**
 * getNode first moves the cursor onto the target, so afterwards the cursor rests on the following
 * node, or on null if the last node was removed.
 */
public final void removeAt(int n)
{
    Node node;    
    node=getNode(n);
    if(node==null){
     return ;
     }else{
    if(node.prev==null){
     removeHead();
      }else{
     if(node.next==null){
    removeLast();
       }else{
      node.prev.next=node.next;
       node.next.prev=node.prev;
        if(cursor==node){
     Node current=cursor.next;
     cursor.value = null;
     node=cursor;
     cursor.next=null;
     node.prev=null;
     cursor=current;
        }
      size--;
        }
        }   
        }   
}

/**
 * Leaves the cursor on the successor, so the caller reads current() without calling next(); at the
 * tail the cursor becomes null.
 */
public final void removeCursor()
{
    if(cursor==null){
    return;
    }else{
     if(cursor==head){
      removeHead();
     }else{
    if(cursor==tail){
     removeLast();
      }else{
      cursor.prev.next=cursor.next;
     cursor.next.prev=cursor.prev;
      Node current=cursor.next;
      cursor.value = null;
      Node node=cursor;
      cursor.next=null;
      node.prev=null;
      cursor=current;
        size--;
        }
        }      
        }  
}

public final void resetCursor()
{
cursor=head;
}

public final Object current()
{
  
  if(cursor!=null)
return cursor.value;
return null;

}
    
/**
 * Stops on the last node rather than moving to null. A pass calls resetCursor, then reads
 * current() and calls next() until it returns false.
 */
public final boolean next()
{
    if(cursor!=null && cursor.next!=null){
     cursor=cursor.next;
     return true;
    }else{
    return false;
    }
}
    
/**
 * The loop unlinks size-1 nodes from the head, so size must match the node count.
 */
public final void clear()
{
    Node node;    
    if(size==1){
        removeHead();
    }else if(size>1){
        for(int num=0;num<size-1;num++){
            node=head.next;
            head.value=null;
            Node current=head;
            head.next=null;
            current.prev=null;
            head=node;
        }
        head.value=null;
        Node current=head;
        head.next=null;
        current.prev=null;
        cursor=null;
        tail=null;
        head=null;
        size=0;
    }
}
     
}
