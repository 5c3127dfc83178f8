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

private Node cursor;

public DoubleList(){
    size = 0;
    cursor=null;
    tail=null;
    head=null;
}
    
public final void addLast(Object obj)
{
    Node node0 = new Node(obj);
    if(size==0)
    {
        cursor = node0;
        tail=node0;
        head=node0;
        node0.next = null;
        node0.prev = null;
    }else{
        tail.next = node0;
        node0.prev = tail;
        node0.next = null;
        tail=node0;
    }
    size++;
}
    
public final void addFirst(Object obj)
{
    Node node0 = new Node(obj);
    if(size==0)
    {
        cursor = node0;
        tail=node0;
        head=node0;
        node0.next = null;
        node0.prev = null;
    }else{
        head.prev = node0;
        node0.prev = null;
        node0.next = head;
        head=node0;
    }
    size++;
}


public final void removeFirst()
{
    Node node0;
    if(cursor==tail){
        cursor=null;
    }
    
    if(size==1){
        tail.value = null;
        node0=tail;
        tail.next=null;
        node0.prev=null;
        tail=null;
        head=null;
        size=0;
    }else if(size>1){
        node0=tail.prev;
        node0.next=null;
        tail.value=null;
        Node current=tail;
        tail.prev=null;
        current.next=null;
        tail=node0;
        size--;
    }
}

private void removeHead()
{
    Node node0;
    if(size==1){
        if(cursor==head){
            cursor=null;
        }
        head.value = null;
        node0=head;
        head.next=null;
        node0.prev=null;
        tail=null;
        head=null;
        size=0; 
    }else if(size>1){
        if(cursor==head){
            cursor=cursor.next;
        }
        node0=head.next;
        node0.prev=null;
        head.value=null;
        Node current=head;
        head.prev=null;
        current.next=null;
        head=node0;
        size--;
    }
}

public final Object peekFirst()
{
    return tail.value;
}
    
    
    
public final Object get(int n)
{
    Node node0;
    if(n<0 || n>=size){
        return null;
    } else{
        if(n>size/2){
            node0=tail;
            for(int num=0;num<size-n-1;num++){
                node0=node0.prev;
            }
        }else{
            node0=head;
            for(int num=0;num<n;num++){
                node0=node0.next;
            }
        }
        cursor=node0;
            return node0.value;
    }
}
    
private Node getNode(int n)
{
    Node node0;
    if(n<0 || n>=size){
        return null;
    } else{
        if(n>size/2){
            node0=tail;
            for(int i=0;i<size-n-1;i++){
                node0=node0.prev;
            }
        }else{
            node0=head;
            for(int i=0;i<n;i++){
                node0=node0.next;
            }
        }
        cursor=node0;
        return node0;
    }
}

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

public final void remove(Object obj)
{
    Node node0;      
    for(node0=head;node0!=null&&node0.value!=obj;node0=node0.next);
    if(node0==null){
     return ;
     }else{
    if(node0.prev==null){
     removeHead();
      }else{
     if(node0.next==null){
    removeFirst();
       }else{
      node0.prev.next=node0.next;
       node0.next.prev=node0.prev;
        if(cursor==node0){
     Node current=cursor.next;
     cursor.value = null;
     node0=cursor;
     cursor.next=null;
     node0.prev=null;
     cursor=current;
        }
      size--;
        }
        }   
        } 
}

public final void removeAt(int n)
{
    Node node0;    
    node0=getNode(n);
    if(node0==null){
     return ;
     }else{
    if(node0.prev==null){
     removeHead();
      }else{
     if(node0.next==null){
    removeFirst();
       }else{
      node0.prev.next=node0.next;
       node0.next.prev=node0.prev;
        if(cursor==node0){
     Node current=cursor.next;
     cursor.value = null;
     node0=cursor;
     cursor.next=null;
     node0.prev=null;
     cursor=current;
        }
      size--;
        }
        }   
        }   
}

public final void removeCursor()
{
    if(cursor==null){
    return;
    }else{
     if(cursor==head){
      removeHead();
     }else{
    if(cursor==tail){
     removeFirst();
      }else{
      cursor.prev.next=cursor.next;
     cursor.next.prev=cursor.prev;
      Node current=cursor.next;
      cursor.value = null;
      Node node0=cursor;
      cursor.next=null;
      node0.prev=null;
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
    
public final boolean next()
{
    if(cursor!=null && cursor.next!=null){
     cursor=cursor.next;
     return true;
    }else{
    return false;
    }
}
    
public final void clear()
{
    Node node0;    
    if(size==1){
        removeHead();
    }else if(size>1){
        for(int num=0;num<size-1;num++){
            node0=head.next;
            head.value=null;
            Node current=head;
            head.next=null;
            current.prev=null;
            head=node0;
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
