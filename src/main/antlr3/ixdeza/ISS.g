// The step and constraint language of the sequence sheets: SystemVerilog-like
// sequences and properties (##, [*, [=, [->, |->, |=>, throughout, within, ...)
// over boolean and arithmetic expressions. IxdeZa walks the trees into XML;
// node texts are the operators that IxdeZa.XMLnodeRemap names.
grammar ISS;

options {
	output = AST;
	ASTLabelType = ISSAST;
}

tokens {
	STEPS;
	CONSTRAINT;
	EXPRESSION;
	IDENTIFIER;
	RANGE;
}

@header {
package ixdeza;
}

@lexer::header {
package ixdeza;
}

@members {
	public static String error_msg;
	IxdeZa iss;

	public ISSParser(TokenStream input, IxdeZa iss) {
		this(input);
		this.iss = iss;
	}

	// keeps the first syntax error of a parse for the error element
	public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
		if (state.syntaxErrors == 1)
			error_msg = getErrorHeader(e) + " " + getErrorMessage(e, tokenNames);
		super.displayRecognitionError(tokenNames, e);
	}
}

// one or more steps, separated by ';'
step
	:	property (';' property)* ';'? EOF -> ^(STEPS property+)
	;

// one or more constraint expressions, separated by ';'
constraints
	:	expression (';' expression)* ';'? EOF -> ^(CONSTRAINT expression+)
	;

property
	:	'@'^ '('! clockEvent ')'! property
	|	'disable'^ 'iff'! '('! expression ')'! property
	|	implication
	;

clockEvent
	:	('posedge' | 'negedge')? expression
	;

implication
	:	seqOr (('|->'^ | '|=>'^) implication)?
	;

seqOr
	:	seqAnd ('or'^ seqAnd)*
	;

seqAnd
	:	seqNot ('and'^ seqNot)*
	;

seqNot
	:	'not'^ seqNot
	|	seqIntersect
	;

seqIntersect
	:	seqWithin ('intersect'^ seqWithin)*
	;

seqWithin
	:	seqThroughout ('within'^ seqThroughout)*
	;

seqThroughout
	:	seqDelay ('throughout'^ seqThroughout)?
	;

seqDelay
	:	('##'^ delay seqRepeat | seqRepeat) ('##'^ delay seqRepeat)*
	;

delay
	:	bound
	|	'[' a=bound ':' b=bound ']' -> ^(RANGE $a $b)
	;

bound
	:	NUMBER | ID | '$'
	;

seqRepeat
	:	expression (('[*'^ | '[='^ | '[->'^) repeatCount ']'!)?
	;

repeatCount
	:	bound
	|	a=bound ':' b=bound -> ^(RANGE $a $b)
	;

expression
	:	conditional ('='^ conditional)?
	;

conditional
	:	logicalOr ('?'^ expression ':'! conditional)?
	;

logicalOr
	:	logicalAnd ('||'^ logicalAnd)*
	;

logicalAnd
	:	bitOr ('&&'^ bitOr)*
	;

bitOr
	:	bitXor (('|'^ | '~|'^) bitXor)*
	;

bitXor
	:	bitAnd (('^'^ | '~^'^) bitAnd)*
	;

bitAnd
	:	equality (('&'^ | '~&'^) equality)*
	;

equality
	:	relational (('=='^ | '!='^ | '==='^ | '!=='^ | '=?='^ | '!?='^) relational)*
	;

relational
	:	additive (('<'^ | '<='^ | '>'^ | '>='^) additive)*
	;

additive
	:	multiplicative (('+'^ | '-'^) multiplicative)*
	;

multiplicative
	:	unary (('*'^ | '/'^ | '%'^) unary)*
	;

unary
	:	('!'^ | '-'^) unary
	|	primary
	;

primary
	:	ID index* -> ^(IDENTIFIER ID index*)
	|	NUMBER -> ^(EXPRESSION NUMBER)
	|	'('^ property ')'!
	|	('$rose'^ | '$fell'^ | 'first_match'^) '('! property ')'!
	;

// a bit select or part select stays text of the identifier: reg[3], data[7:0]
index
	:	'[' (NUMBER | ID) (':' (NUMBER | ID))? ']'
	;

// names may be hierarchical (blk.reg.field) and parameters start with '$'
ID
	:	'$'? ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | '0'..'9')*
		('.' ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | '0'..'9')*)*
	;

// 12, 0x1F, 8'hFF, 'b1010
NUMBER
	:	('0'..'9')+
	|	'0' ('x' | 'X') ('0'..'9' | 'a'..'f' | 'A'..'F' | '_')+
	|	('0'..'9')* '\'' ('s' | 'S')? ('h' | 'H' | 'd' | 'D' | 'o' | 'O' | 'b' | 'B')
		('0'..'9' | 'a'..'f' | 'A'..'F' | 'x' | 'X' | 'z' | 'Z' | '_')+
	;

WS
	:	(' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; }
	;

// any other character goes to the parser, which reports it
OTHER
	:	.
	;
