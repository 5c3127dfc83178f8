/*
 * Singly linked list read newest first. enqueue links each node in front of tail, so following
 * next from tail runs from newest to oldest and ends at head, the first node added. resetCursor
 * starts a pass, and next returns values until it returns null. clear is the only removal.
 */
package unnamed;

public final class Queue{
    

private static final class Node{
    public Node next;
    public Object value;
        
    Node(Object value){
        this.value=value;
    }
}

public short size;
    
    
private Node head,tail,cursor;

    

public Queue(){
    size=0;
    cursor=tail=head=null;
}
    
public final void enqueue(Object value){
    Node node=new Node(value);
    node.next=tail;
    tail=node;
    if(head==null){
        head=node;
    }
    
    size++;
    
}
    
 
public final void clear(){
    if(size==0){
        return;
    }
    
    if(size>1){
        Node buf=tail;
        
        while(buf.next!=null){
            buf=buf.next;
            tail.value=null;
            tail.next=null;
            tail=buf;
            size--;
        }        
    }
    
    tail.value=null;
    tail.next=null;
    head=null;
    tail=null;
    
    size=0;
    
}
    
public final void resetCursor(){
    cursor=tail;    
}
    
/**
 * A null result ends the pass, but it can also be a stored null value.
 */
public final Object next(){
    if(cursor==null){
        return null;
    }
    
    Object value=cursor.value;
    cursor=cursor.next;    
    return value;
    
}
    
}
