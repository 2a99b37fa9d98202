/*
 * ISS code for the ISS-to-IPS translator (us.sollevo.issandips): C statements,
 * expressions and declarations. CodeParser wraps the code of a .txt file in
 * "void main() { ... }". Beside C: "case (expr) { label: name : "path" ... }"
 * selects sequences, a bare name with an optional path is a case_statement, and
 * line comments stay tokens at the end of a statement or declaration (they carry
 * the command and doc of a row). Binary expressions, postfix expressions and
 * argument lists nest to the left, so each operator node has three children.
 */
grammar ISS;

compilationUnit : translationUnit? EOF ;

translationUnit : externalDeclaration+ ;

externalDeclaration : functionDefinition | declaration | ';' ;

functionDefinition : declarationSpecifiers? declarator declarationList? compoundStatement ;

declarationList : declaration+ ;

// ---- expressions ----

primaryExpression
    : Identifier
    | Constant
    | StringLiteral+
    | '(' expression ')'
    | genericSelection
    ;

genericSelection : '_Generic' '(' assignmentExpression ',' genericAssocList ')' ;

genericAssocList : genericAssociation (',' genericAssociation)* ;

genericAssociation : (typeName | 'default') ':' assignmentExpression ;

postfixExpression
    : primaryExpression
    | '(' typeName ')' '{' initializerList ','? '}'
    | postfixExpression '[' expression ']'
    | postfixExpression '(' argumentExpressionList? ')'
    | postfixExpression ('.' | '->') Identifier
    | postfixExpression ('++' | '--')
    ;

argumentExpressionList
    : assignmentExpression
    | argumentExpressionList ',' assignmentExpression
    ;

unaryExpression
    : postfixExpression
    | ('++' | '--') unaryExpression
    | unaryOperator castExpression
    | 'sizeof' unaryExpression
    | ('sizeof' | '_Alignof') '(' typeName ')'
    ;

unaryOperator : '&' | '*' | '+' | '-' | '~' | '!' ;

castExpression
    : unaryExpression
    | '(' typeName ')' castExpression
    ;

multiplicativeExpression
    : castExpression
    | multiplicativeExpression ('*' | '/' | '%') castExpression
    ;

additiveExpression
    : multiplicativeExpression
    | additiveExpression ('+' | '-') multiplicativeExpression
    ;

shiftExpression
    : additiveExpression
    | shiftExpression ('<<' | '>>') additiveExpression
    ;

relationalExpression
    : shiftExpression
    | relationalExpression ('<' | '>' | '<=' | '>=') shiftExpression
    ;

equalityExpression
    : relationalExpression
    | equalityExpression ('==' | '!=') relationalExpression
    ;

andExpression
    : equalityExpression
    | andExpression '&' equalityExpression
    ;

exclusiveOrExpression
    : andExpression
    | exclusiveOrExpression '^' andExpression
    ;

inclusiveOrExpression
    : exclusiveOrExpression
    | inclusiveOrExpression '|' exclusiveOrExpression
    ;

logicalAndExpression
    : inclusiveOrExpression
    | logicalAndExpression '&&' inclusiveOrExpression
    ;

logicalOrExpression
    : logicalAndExpression
    | logicalOrExpression '||' logicalAndExpression
    ;

conditionalExpression : logicalOrExpression ('?' expression ':' conditionalExpression)? ;

assignmentExpression
    : conditionalExpression
    | unaryExpression assignmentOperator assignmentExpression
    ;

assignmentOperator : '=' | '*=' | '/=' | '%=' | '+=' | '-=' | '<<=' | '>>=' | '&=' | '^=' | '|=' ;

expression : assignmentExpression (',' assignmentExpression)* ;

constantExpression : conditionalExpression ;

// ---- declarations ----

declaration
    : declarationSpecifiers initDeclaratorList? ';' LineComment?
    | staticAssertDeclaration
    ;

declarationSpecifiers : declarationSpecifier+? ;	// `int q;` declares q, not a type named q

declarationSpecifiers2 : declarationSpecifier+ ;

declarationSpecifier
    : storageClassSpecifier
    | typeSpecifier
    | typeQualifier
    | functionSpecifier
    | alignmentSpecifier
    ;

initDeclaratorList : initDeclarator (',' initDeclarator)* ;

initDeclarator : declarator ('=' initializer)? ;

storageClassSpecifier : 'typedef' | 'extern' | 'static' | '_Thread_local' | 'auto' | 'register' ;

typeSpecifier
    : 'void' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double'
    | 'signed' | 'unsigned' | '_Bool' | '_Complex'
    | atomicTypeSpecifier
    | structOrUnionSpecifier
    | enumSpecifier
    | typedefName
    ;

structOrUnionSpecifier
    : structOrUnion Identifier? '{' structDeclarationList '}'
    | structOrUnion Identifier
    ;

structOrUnion : 'struct' | 'union' ;

structDeclarationList : structDeclaration+ ;

structDeclaration
    : specifierQualifierList structDeclaratorList? ';'
    | staticAssertDeclaration
    ;

specifierQualifierList : (typeSpecifier | typeQualifier)+ ;

structDeclaratorList : structDeclarator (',' structDeclarator)* ;

structDeclarator
    : declarator
    | declarator? ':' constantExpression
    ;

enumSpecifier
    : 'enum' Identifier? '{' enumeratorList ','? '}'
    | 'enum' Identifier
    ;

enumeratorList : enumerator (',' enumerator)* ;

enumerator : enumerationConstant ('=' constantExpression)? ;

enumerationConstant : Identifier ;

atomicTypeSpecifier : '_Atomic' '(' typeName ')' ;

typeQualifier : 'const' | 'restrict' | 'volatile' | '_Atomic' ;

functionSpecifier : 'inline' | '_Noreturn' | gccAttributeSpecifier ;

alignmentSpecifier : '_Alignas' '(' (typeName | constantExpression) ')' ;

declarator : pointer? directDeclarator gccDeclaratorExtension* ;

directDeclarator
    : Identifier
    | '(' declarator ')'
    | directDeclarator '[' typeQualifierList? assignmentExpression? ']'
    | directDeclarator '(' parameterTypeList ')'
    | directDeclarator '(' identifierList? ')'
    ;

gccDeclaratorExtension
    : '__asm' '(' StringLiteral+ ')'
    | gccAttributeSpecifier
    ;

gccAttributeSpecifier : '__attribute__' '(' '(' gccAttributeList ')' ')' ;

gccAttributeList : gccAttribute? (',' gccAttribute?)* ;

gccAttribute : ~(',' | '(' | ')') ('(' nestedParenthesesBlock ')')? ;

nestedParenthesesBlock : (~('(' | ')') | '(' nestedParenthesesBlock ')')* ;

pointer : ('*' typeQualifierList?)+ ;

typeQualifierList : typeQualifier+ ;

parameterTypeList : parameterList (',' '...')? ;

parameterList : parameterDeclaration (',' parameterDeclaration)* ;

parameterDeclaration
    : declarationSpecifiers declarator
    | declarationSpecifiers2 abstractDeclarator?
    ;

identifierList : Identifier (',' Identifier)* ;

typeName : specifierQualifierList abstractDeclarator? ;

abstractDeclarator
    : pointer
    | pointer? directAbstractDeclarator gccDeclaratorExtension*
    ;

directAbstractDeclarator
    : '(' abstractDeclarator ')' gccDeclaratorExtension*
    | '[' typeQualifierList? assignmentExpression? ']'
    | '(' parameterTypeList? ')' gccDeclaratorExtension*
    | directAbstractDeclarator '[' typeQualifierList? assignmentExpression? ']'
    | directAbstractDeclarator '(' parameterTypeList? ')' gccDeclaratorExtension*
    ;

typedefName : Identifier ;

initializer
    : assignmentExpression
    | '{' initializerList ','? '}'
    ;

initializerList : designation? initializer (',' designation? initializer)* ;

designation : designatorList '=' ;

designatorList : designator+ ;

designator
    : '[' constantExpression ']'
    | '.' Identifier
    ;

staticAssertDeclaration : '_Static_assert' '(' constantExpression ',' StringLiteral+ ')' ';' ;

// ---- statements ----

statement
    : ( compoundStatement
      | expressionStatement
      | selectionStatement
      | iterationStatement
      | jumpStatement
      | case_statement
      | labeledStatement
      ) LineComment?
    ;

// a sequence by name, with the path of its file
case_statement : (Identifier | Constant) (':' StringLiteral)? ;

labeledStatement
    : constantExpression ':' statement
    | 'default' ':' statement
    ;

compoundStatement : '{' blockItemList? '}' ;

blockItemList : blockItem+ ;

blockItem : statement | declaration ;

expressionStatement : expression? ';' ;

selectionStatement
    : 'if' '(' expression ')' statement ('else' statement)?
    | 'case' '(' expression ')' statement
    ;

iterationStatement
    : 'while' '(' expression ')' statement
    | 'do' statement 'while' '(' expression ')' ';'
    | 'for' '(' expression? ';' expression? ';' expression? ')' statement
    | 'for' '(' declaration expression? ';' expression? ')' statement
    ;

jumpStatement : ('goto' Identifier | 'continue' | 'break' | 'return' expression?) ';' ;

// ---- lexer ----

Identifier : [a-zA-Z_] [a-zA-Z_0-9]* ;

Constant
    : [0-9]+ '\'' [bBhHdDoO] [0-9a-fA-F_xXzZ]+        // sized literal, e.g. 4'b1010
    | '0' [xX] [0-9a-fA-F]+ IntegerSuffix?
    | [0-9]+ IntegerSuffix?
    | ([0-9]* '.' [0-9]+ | [0-9]+ '.') ([eE] [+-]? [0-9]+)? [fFlL]?
    | '\'' (~['\\\r\n] | '\\' .)+ '\''
    ;

fragment IntegerSuffix : [uUlL]+ ;

StringLiteral : '"' (~["\\\r\n] | '\\' .)* '"' ;

LineComment : '//' ~[\r\n]* ;

BlockComment : '/*' .*? '*/' -> skip ;

Whitespace : [ \t\r\n\f]+ -> skip ;
